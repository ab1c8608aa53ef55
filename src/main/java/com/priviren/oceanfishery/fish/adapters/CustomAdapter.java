/*
 * Backs a ListView of typhoon entries, each row a check box plus English name, name in brackets
 * and begin time, and lets the user load up to five typhoons at once. Checked state lives in two
 * places: isCheckeds, one flag per position sized from the list at construction, and the static
 * tfbhs list of selected typhoon numbers, which the constructor empties. getView derives each
 * row's state from the item's new_is_current flag, the stored flag and tfbhs. A click on the row
 * or on the box goes through setTfChecked, which enforces the limit, updates both stores and posts
 * a map on the default EventBus.
 */
package com.priviren.oceanfishery.fish.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.TfData;
import com.priviren.oceanfishery.fish.Utils.StringFacs;
import com.priviren.oceanfishery.fish.Utils.UIUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CustomAdapter extends BaseAdapter {

    private List<TfData> data;
    /**
     * Shared by every instance and readable from outside; an entry here forces the matching row to
     * show as checked on each bind.
     */
    public static List<String> tfbhs=new ArrayList<>();

    /**
     * Indexed by position and fixed in length at construction, so a position beyond the starting
     * list size has no slot.
     */
    private boolean[] isCheckeds;
    private Context context=null;

    public CustomAdapter(Context context, List<TfData> data) {
        this.context = context;
        this.data = data;
        this.isCheckeds = new boolean[data.size()];
        this.tfbhs = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;
        // 仅映射一次布局，获得布局中的控件对象
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tf_list_view, parent, false);
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.check_box);
            holder.gnbh_tv = convertView.findViewById(R.id.gnbh_tv);
            holder.enname_tv = convertView.findViewById(R.id.ename_tv);
            holder.name_tv = convertView.findViewById(R.id.name_tv);
            holder.item_ll = convertView.findViewById(R.id.item_ll);
            convertView.setTag(holder);
        } else {
            // 复用已缓存在convertView中的布局对象
            holder = (ViewHolder) convertView.getTag();
        }

        // 获取台风对应的数据
        final TfData item = data.get(position);

        try {
            // 名称与英文名不同时，在括号中显示名称
            boolean enameEqualsName = item.getName() != null && item.getName().equals(item.getEname());
            // The bracketed name is hidden only when name is non-null and equal to ename.
            holder.enname_tv.setVisibility(enameEqualsName? View.GONE: View.VISIBLE);
            if (!enameEqualsName)
                holder.enname_tv.setText("（" + item.getName() +"）");

            // 设置“时间”
            String time = item.getBegin_time();
            String resTime = "";
            // Keeps the first 16 characters and swaps T for a space, so a value shaped
            // yyyy-MM-ddTHH:mm:ss becomes yyyy-MM-dd HH:mm; shorter or null values show blank.
            if (time != null && time.length() >= 16) {
                resTime = time.substring(0, 16).replace("T", " ");
            }
            holder.gnbh_tv.setText(resTime);
            // 设置“名称”
            holder.name_tv.setText(item.getEname());
        } catch (Exception ex) {
            // Any failure while filling the text shows （--） in the bracket field.
            ex.printStackTrace();
            holder.enname_tv.setVisibility(View.VISIBLE);
            holder.enname_tv.setText("（--）");
        }

        // 设置“当前选中状态”
        String newIsCurrent = item.getNew_is_current();
        // An empty flag keeps the item's own state, not that of a recycled row's previous item.
        if (!StringFacs.isEmpty(newIsCurrent)) {
            if (newIsCurrent.equals("1")) {
                holder.checkBox.setChecked(true);
                isCheckeds[position] = true;
            } else {
                holder.checkBox.setChecked(false);
                isCheckeds[position] = false;
            }
        } else {
            holder.checkBox.setChecked(isCheckeds[position]);
        }
        // Runs after the flag check, so membership in tfbhs wins over a new_is_current other than
        // 1.
        if (tfbhs.size() > 0) {
            for (String t : tfbhs) {
                if (t.equals(item.getTfbh())) {
                    holder.checkBox.setChecked(true);
                    isCheckeds[position] = true;
                }
            }
        }

        // 设置点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row click does not toggle the box itself, so the wanted state is the opposite
                // of the current one.
                setTfChecked(holder.checkBox, position, item, !holder.checkBox.isChecked());
            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled itself by the time this runs, so its current state
                // is the wanted one.
                setTfChecked(holder.checkBox, position, item, holder.checkBox.isChecked());
            }
        });

        return convertView;
    }

    private void setTfChecked(CheckBox checkBox, int position, TfData tfData, boolean bChecked) {
        // 已经选择的台风数量
        if (bChecked) {
            // isCheckeds does not yet include this position, so only the other rows are counted:
            // with four checked a fifth is allowed, while with five checked a sixth is refused and
            // its box reset.
            int checkedCount = 0;
            for (boolean isChecked : isCheckeds) {
                if (isChecked)
                    checkedCount++;
            }
            if (checkedCount > 4) {
                UIUtil.showToast(context,"台风同时加载数量不能大于5！");
                checkBox.setChecked(false);
                return;
            }
        }
        // 设置选择状态
        checkBox.setChecked(bChecked);
        isCheckeds[position] = bChecked;
        if (bChecked) {
            // Checking posts type tfbh with iscenter 1 and the typhoon number; unchecking posts
            // only type close_tfbh, without naming which typhoon.
            tfbhs.add(tfData.getTfbh());
            String tfbh = tfData.getTfbh();
            Map<String,String> map = new HashMap<>();
            map.put("type","tfbh");
            map.put("iscenter","1");
            map.put("tfbh",tfbh);
            EventBus.getDefault().post(map);
        } else {
            tfbhs.remove(tfData.getTfbh());
            Map<String,String> map = new HashMap<>();
            map.put("type","close_tfbh");
            EventBus.getDefault().post(map);
        }
    }

    private static class ViewHolder {
        CheckBox checkBox;
        TextView gnbh_tv;
        TextView name_tv;
        TextView enname_tv;
        LinearLayout item_ll;
    }

}
