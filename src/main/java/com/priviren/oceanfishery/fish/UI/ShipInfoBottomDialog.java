/*
 * A non-modal dialog anchored to the bottom of the screen that shows one ship's details. The
 * constructor inflates the layout and sets up the window, then wires the follow row and the track
 * row to listeners that are set later through setters. Clicks read the listener fields when they
 * happen, so setting a listener after construction works, and a missing listener makes the click
 * do nothing. setShipData fills every field and the follow state; setFollowed refreshes only the
 * star icon and its label. Clicking follow does not change isFollowed, so the caller must report
 * the new state back through setFollowed.
 */
package com.priviren.oceanfishery.fish.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priviren.oceanfishery.MyApp;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Utils.LogicUtil;
import com.priviren.oceanfishery.fish.Utils.OnGZClickListener;
import com.priviren.oceanfishery.fish.Utils.OnTrackClickListener;

public class ShipInfoBottomDialog extends Dialog {

    /**
     * Starts true, so the followed icon shows until setShipData or setFollowed supplies the real
     * state.
     */
    private boolean isFollowed = true;
    private OnTrackClickListener trackClickListener;
    private OnGZClickListener gzClickListener;

    public ShipInfoBottomDialog(Context context) {
        super(context);
        initDialog();
    }

    public void setOnTrackClickListener(OnTrackClickListener onTrackClickListener){
        trackClickListener = onTrackClickListener;
    }

    public void setOnGZClickListener(OnGZClickListener onGZClickListener){
        gzClickListener = onGZClickListener;
    }

    private void initDialog() {
        // 去除默认标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(getContext()).
                inflate(R.layout.dialog_ship_info_bottom, null);
        setContentView(contentView);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM); // 设置在底部显示


            // Edits to this params object take effect only when setAttributes is called at the end
            // of the block.
            WindowManager.LayoutParams params = window.getAttributes();
            // NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it, and
            // WATCH_OUTSIDE_TOUCH still reports them to the dialog as ACTION_OUTSIDE.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
            // 设置对话框背景透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            params.dimAmount = 0.0f; // 不设置背景暗度
            params.width = WindowManager.LayoutParams.MATCH_PARENT; // 匹配父窗口宽度
            params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 自适应内容高度

            // Clearing the dim flag together with a zero dimAmount leaves the screen behind the
            // dialog fully undimmed.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setWindowAnimations(R.style.BottomDialogAnimationD); // 设置动画

            window.setAttributes(params);
        }

        initView(contentView);
    }

    private void initView(View contentView) {
        // The dialog's findViewById works here because the content view was set just before; the
        // other lookups search contentView directly.
        LinearLayout llfollowed = findViewById(R.id.ll_followed);
        ImageView imageView = contentView.findViewById(R.id.iv_star);
        TextView textView = contentView.findViewById(R.id.tv_followed);
        LinearLayout lltrack = contentView.findViewById(R.id.ll_track);
        // Shows the initial isFollowed value before any data arrives.
        updateFollowStatus(imageView, textView);

        // Each lambda reads its listener field at click time instead of capturing a value at
        // construction.
        llfollowed.setOnClickListener(v -> {
            if(gzClickListener != null){
                gzClickListener.onGZClick();
            }
        });
        lltrack.setOnClickListener(v -> {
            if(trackClickListener != null){
                trackClickListener.onTrackClick();
            }
        });
    }

    /**
     * Maps the boolean to a matching icon and label pair so the two never disagree.
     */
    private void updateFollowStatus(ImageView imageView, TextView textView) {
        if (isFollowed) {
            imageView.setImageResource(R.mipmap.icon_yiguanzhu);
            textView.setText("已关注");
        } else {
            imageView.setImageResource(R.mipmap.icon_weiguanzhu);
            textView.setText("未关注");
        }
    }

    // 设置关注状态的方法
    public void setFollowed(boolean followed) {
        isFollowed = followed;
        // The views are looked up again on every call rather than cached.
        ImageView imageView = findViewById(R.id.iv_star);
        TextView textView = findViewById(R.id.tv_followed);
        updateFollowStatus(imageView, textView);
    }

    /**
     * 设置船舶信息
     * @param shipName 船舶名称
     * @param followed 是否关注
     */
    public void setShipData(String shipName, boolean followed, String MMSI, String SHIP_TYPE, String
            LON,String LAT,String TIME,String countryname,String hulie,String shiplen,String status,
                            String speed,String course,String distance,
                            String countrycode) {
        TextView textView = findViewById(R.id.tv_ship_name);
        // Null checks let a layout without one of these fields skip it, but the star, the follow
        // label and the flag image are used without a check, so the layout must contain them.
        if(textView != null){
            textView.setText(shipName);
        }
        ImageView imageView = findViewById(R.id.iv_star);
        TextView tvguanzhu = findViewById(R.id.tv_followed);
        isFollowed = followed;
        updateFollowStatus(imageView, tvguanzhu);

        TextView mmsi = findViewById(R.id.tv_mmsi);
        if(mmsi != null){
            mmsi.setText(MMSI);
        }
        TextView leixing = findViewById(R.id.tv_shiptype);
        if(leixing != null){
            leixing.setText(SHIP_TYPE);
        }
        TextView lon = findViewById(R.id.tv_lon);
        if(lon != null){
            lon.setText(LON);
        }
        TextView lat = findViewById(R.id.tv_lat);
        if(lat != null){
            lat.setText(LAT);
        }

        TextView tvtime = findViewById(R.id.tv_time);
        if(tvtime != null){
            tvtime.setText(TIME);
        }

        ImageView ivflag = findViewById(R.id.iv_countryflag);
        TextView countryName = findViewById(R.id.tv_countryflag);
        if(countryName != null){
            countryName.setText(countryname);
        }
        // Clearing the image first means a country with no drawable shows no flag instead of the
        // previous ship's flag.
        ivflag.setImageDrawable(null);
        // The mipmap name is "c" plus the country code, so a code of "123" looks up "c123"; only a
        // positive id counts as found.
        int resourceId = LogicUtil.getMipmapResourceId(MyApp.getContext(), "c" + countrycode);
        if(resourceId > 0){
            ivflag.setImageDrawable(MyApp.getContext().getResources().getDrawable(resourceId));
        }

        TextView huhao = findViewById(R.id.tv_huhao);
        if (huhao != null){
            huhao.setText(hulie);
        }
        TextView tvlen = findViewById(R.id.tv_ship_len);
        if(tvlen != null){
            tvlen.setText(shiplen);
        }
        TextView tvstatus = findViewById(R.id.tv_status);
        if(tvstatus != null){
            tvstatus.setText(status);
        }



        TextView tvspeed = findViewById(R.id.tv_speed);
        if(tvspeed != null){
            tvspeed.setText(speed);
        }

        TextView tvcourse = findViewById(R.id.tv_hangxiang);
        if(tvcourse != null){
            tvcourse.setText(course);
        }

        TextView tvdistance = findViewById(R.id.tv_juli);
        if(tvdistance != null){
            tvdistance.setText(distance);
        }
    }
}
