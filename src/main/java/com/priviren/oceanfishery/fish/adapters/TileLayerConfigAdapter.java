/*
 * Lists selectable map tile layers, using one of two row layouts chosen by each TileLayerConfig's
 * type. Type 0 rows show an icon, a name and a Switch; type 1 rows show an icon, a name and a
 * RadioGroup rebuilt from the config's sub-layer icons on every bind. Every toggle control is
 * tagged under tag_layer_interface with its layer's interface URL and wired to the single listener
 * passed in, so that listener tells which layer to show or hide from the tag alone.
 */
package com.priviren.oceanfishery.fish.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.TileLayerConfig;
import com.priviren.oceanfishery.fish.UI.ToggleRadioButton;

import java.util.List;

public class TileLayerConfigAdapter extends BaseAdapter {

    /**
     * Shared by every Switch and radio button this adapter creates; it is attached again on each
     * bind.
     */
    private CompoundButton.OnCheckedChangeListener layerCheckedChangedListener;

    private List<TileLayerConfig> tileLayerConfigList;
    private Context context = null;
    /**
     * These values serve both as the config types read from the model and as view-type codes, so
     * they must stay between 0 and getViewTypeCount() minus one.
     */
    public static final int TILELAYERCONFIGTYPE0 = 0;
    public static final int TILELAYERCONFIGTYPE1 = 1;

    public TileLayerConfigAdapter(Context context, List<TileLayerConfig> list, CompoundButton.OnCheckedChangeListener listener) {
        this.context = context;
        this.tileLayerConfigList = list;
        this.layerCheckedChangedListener = listener;
    }

    @Override
    public int getCount() {
        return tileLayerConfigList.size();
    }

    @Override
    public Object getItem(int position) {
        return tileLayerConfigList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TileLayerConfig tileLayerConfig = tileLayerConfigList.get(position);
        int type = getItemViewType(position);

        try {
            switch (type) {
                case TILELAYERCONFIGTYPE0:
                    ViewHolderType0 viewHolderType0 = null;
                    // ListView reuses only views of the same type, so a recycled view here is a
                    // type-0 row whose tag holds a ViewHolderType0.
                    if (view == null) {
                        viewHolderType0 = new ViewHolderType0();
                        view = LayoutInflater.from(this.context).inflate(R.layout.item_layer_list_type0, null);
                        viewHolderType0.ivLayerIcon = view.findViewById(R.id.iv_layer_icon);
                        viewHolderType0.tvLayerName = view.findViewById(R.id.tv_layer_name);
                        viewHolderType0.swLayerCtrl = view.findViewById(R.id.sw_layer_ctrl);
                        view.setTag(viewHolderType0);
                    } else {
                        viewHolderType0 = (ViewHolderType0) view.getTag();
                    }

                    viewHolderType0.ivLayerIcon.setImageResource(tileLayerConfig.getLayerIconResource());
                    viewHolderType0.tvLayerName.setText(tileLayerConfig.getLayerName());

                    // The tag tells the shared listener which layer this Switch controls; it is
                    // refreshed on every bind because a recycled Switch may have served another
                    // layer.
                    viewHolderType0.swLayerCtrl.setTag(R.id.tag_layer_interface, tileLayerConfig.getLayerInterfaceUrl());
                    viewHolderType0.swLayerCtrl.setOnCheckedChangeListener(this.layerCheckedChangedListener);

                    break;

                case TILELAYERCONFIGTYPE1:
                    ViewHolderType1 viewHolderType1 = null;
                    if (view == null) {
                        viewHolderType1 = new ViewHolderType1();
                        view = LayoutInflater.from(this.context).inflate(R.layout.item_layer_list_type1, null);
                        viewHolderType1.ivLayerIcon = view.findViewById(R.id.iv_layer_icon);
                        viewHolderType1.tvLayerName = view.findViewById(R.id.tv_layer_name);
                        viewHolderType1.rgLayerSubList = view.findViewById(R.id.rg_layer_sub_list);
                        view.setTag(viewHolderType1);
                    } else {
                        viewHolderType1 = (ViewHolderType1) view.getTag();
                    }

                    viewHolderType1.ivLayerIcon.setImageResource(tileLayerConfig.getLayerIconResource());
                    viewHolderType1.tvLayerName.setText(tileLayerConfig.getLayerName());

                    // 动态生成RadioButton内容
                    viewHolderType1.rgLayerSubList.removeAllViews();
                    // The group is emptied first because a recycled row may still hold buttons of
                    // another config; the icon and interface lists are paired by index, so the
                    // interface list must be at least as long as the icon list.
                    ToggleRadioButton newRadioButton;
                    for(int index = 0; index < tileLayerConfig.getSubLayerIconList().size(); ++index) {
                        newRadioButton = new ToggleRadioButton(this.context);
                        newRadioButton.setButtonDrawable(tileLayerConfig.getSubLayerIconList().get(index));
                        newRadioButton.setTag(R.id.tag_layer_interface, tileLayerConfig.getSubLayerInterfaceList().get(index));
                        viewHolderType1.rgLayerSubList.addView(newRadioButton);
                        newRadioButton.setOnCheckedChangeListener(this.layerCheckedChangedListener);
                        // The margin is applied only after addView because a view gets its layout
                        // params from the parent when added, and getLayoutParams() would be null
                        // before that; the copy adds a 15-pixel left margin to space the buttons.
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(newRadioButton.getLayoutParams());
                        lp.setMargins(15, 0, 0, 0);
                        newRadioButton.setLayoutParams(lp);
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        TileLayerConfig tileLayerConfig = tileLayerConfigList.get(position);
        int result;

        // Any other config type falls back to BaseAdapter's default of 0 and is drawn with the
        // type-0 layout.
        switch(tileLayerConfig.getLayerConfigType()) {
            case TILELAYERCONFIGTYPE0:
                result = TILELAYERCONFIGTYPE0;
                break;
            case TILELAYERCONFIGTYPE1:
                result = TILELAYERCONFIGTYPE1;
                break;
                default:
                    return super.getItemViewType(position);
        }

        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Two row layouts, matching the two codes above.
        return 2;
    }

    public class ViewHolderType0 {
        public ImageView ivLayerIcon;
        public Switch swLayerCtrl;
        public TextView tvLayerName;
        public TextView tvLayerTime;
    }

    public class ViewHolderType1 {
        public ImageView ivLayerIcon;
        public RadioGroup rgLayerSubList;
        public TextView tvLayerName;
        public TextView tvLayerTime;
    }
}
