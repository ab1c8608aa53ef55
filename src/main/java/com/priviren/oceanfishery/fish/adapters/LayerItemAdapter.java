/*
 * Supplies a list of map layer chips, one per item Map, whose last entry gives the layer key and
 * display name. The checked state of each chip comes from MapUtil's layerTypeList, and user taps
 * on the checkbox post an open_btn or close_btn map through EventBus. The WAVE layer also gets a
 * play/pause button or a caching progress bar, driven by state read from MainActivity, which the
 * context must be. Every bind resizes the chip to 1.25 times its base dimensions and shrinks the
 * name font to fit the available width.
 */
package com.priviren.oceanfishery.fish.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Activities.MainActivity;
import com.priviren.oceanfishery.fish.Utils.MapUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LayerItemAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Each item is a Map of String to String. Only the last entry in iteration order is used.
     */
    private List<Map> mData;
    private LayoutInflater mInflater;
    /**
     * Upper bound for the progress bar width before scaling, so 180 * 1.25 = 225 dp.
     */
    private static final float CHIP_PROGRESS_BASE_WIDTH_DP = 180f;   // 进度基准宽度
    private static final float CHIP_ENLARGE_SCALE = 1.25f;           // 进度/芯片统一放大25%
    /**
     * With the 1.25 scale, the name font runs from 15 sp down to 12.5 sp.
     */
    private static final float CHIP_TEXT_MAX_SP = 12f;  // 名称最大字号
    private static final float CHIP_TEXT_MIN_SP = 10f;  // 名称最小字号

    public LayerItemAdapter(Context context, List<Map> data) {
        mContext = context;
        mData = data;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list instead of failing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 复用convertView、ViewHolder，绑定图层名称、选中状态、事件分发，
    // 并根据业务状态显示波浪播放按钮 / 进度 / 暂停态
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The row is inflated with the parent for correct layout params but not attached,
            // because the ListView attaches it itself.
            convertView = mInflater.inflate(R.layout.layer_item, parent, false);
            holder = new ViewHolder();
            holder.root = convertView;
            holder.layerCapsule = convertView.findViewById(R.id.ll_layer_capsule);
            holder.tvLayerName = convertView.findViewById(R.id.tv_layer_name);
            holder.cbCheck = convertView.findViewById(R.id.cb_check);
            holder.btnWavePlay = convertView.findViewById(R.id.btn_wave_play);
            holder.ivWavePlayIcon = convertView.findViewById(R.id.iv_wave_play_icon);
            holder.tvWavePlayPercent = convertView.findViewById(R.id.tv_wave_play_percent);
            holder.waveDownloadProgress = convertView.findViewById(R.id.wave_download_progress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 取当前位置的数据
        Map<String, String> item = mData.get(position);

        // 取图层的key和名称（取最后一个条目）
        String nameKey = "";  // 标题对应的key(如WAVE)
        String nameText = "";  // 标题对应的value
        // Re-putting each existing key leaves the map's contents as they were. After the loop,
        // nameKey and nameText hold the last entry, so a one-entry map {"WAVE": name} gives
        // nameKey "WAVE".
        Iterator entryIterator = item.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) entryIterator.next();
            item.put((String) entry.getKey(), (String) entry.getValue());
            nameText = (String) entry.getValue();
            nameKey = (String) entry.getKey();
        }

        // WAVE 图层的展示名称优先取 layeTypeMap 中的配置（业务key不变）
        if ("WAVE".equals(nameKey)) {
            // The configured label replaces the name only when it is non-empty. The key stays
            // "WAVE" for the checks below.
            String waveName = MapUtil.getInstance().layeTypeMap.get("WAVE");
            if (waveName != null && waveName.length() > 0) {
                nameText = waveName;
            }
        }

        // 显示名称，并将当前海区时区附加在标题后
        holder.tvLayerName.setText(nameText + " (" + ((MainActivity) mContext).getOceanTimeZoneLabel() + ")");
        // The business key is kept on the view so the name text can change without losing which
        // layer the row is.
        holder.tvLayerName.setTag(nameKey);

        // 首先从图层点击记录中判断是否选中
        boolean layerChecked = false;
        // Each record is a map whose last key is compared to this row's key, and the first match
        // decides. No match, or a value that is not TRUE, leaves the row unchecked.
        for (int i = 0; i < MapUtil.getInstance().layerTypeList.size(); i++) {
            Map<String, Boolean> layerRecord = MapUtil.getInstance().layerTypeList.get(i);
            Iterator iterator = layerRecord.keySet().iterator();
            String key = "";
            while (iterator.hasNext()) {
                key = iterator.next().toString();
            }
            if (key.equals(nameKey)) {
                layerChecked = Boolean.TRUE.equals(layerRecord.get(key)) ? true : false;
                break;
            }
        }
        // 默认是否选中
        holder.cbCheck.setChecked(layerChecked);

        // 整体比原尺寸大 25%；名称按可用宽度自适应字号
        applyLayerChipScale(holder, parent);

        // A final copy is needed for capture by the listener below.
        final String finalNameKey = nameKey;
        // A recycled row still carries the previous listener until this line replaces it. That is
        // why the setChecked above can reach an old listener.
        holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Only a user press posts an event. Programmatic setChecked calls, including the
                // one above during rebinding, change the box without telling EventBus subscribers.
                if (compoundButton.isPressed()) {
                    if (!checked) {
                        Map<String, String> typeMap = new HashMap<>();
                        typeMap.put("type", "close_btn");
                        typeMap.put("datatype", finalNameKey);
                        EventBus.getDefault().post(typeMap);
                    } else {
                        Map<String, String> typeMap = new HashMap<>();
                        typeMap.put("type", "open_btn");
                        typeMap.put("datatype", finalNameKey);
                        EventBus.getDefault().post(typeMap);
                    }
                }
            }
        });

        // 在绑定完数据后，根据业务状态覆盖波浪播放按钮/进度/暂停态视图
        MainActivity activity = (MainActivity) mContext;
        boolean isWave = "WAVE".equals(nameKey);
        // The progress bar appears only for a checked WAVE row while the activity reports it is
        // preparing playback.
        boolean isPreparing = isWave && layerChecked && activity.isWavePlaybackPreparing();
        boolean showBtn = isWave && layerChecked;
        holder.btnWavePlay.setVisibility(showBtn ? View.VISIBLE : View.GONE);
        holder.waveDownloadProgress.setVisibility(isPreparing ? View.VISIBLE : View.GONE);
        if (showBtn) {
            if (isPreparing) {
                // 缓存中：右侧显示百分比，不显示播放/暂停图标
                int pct = activity.getWavePlaybackProgress();
                holder.waveDownloadProgress.setProgress(pct);
                holder.ivWavePlayIcon.setVisibility(View.GONE);
                holder.tvWavePlayPercent.setVisibility(View.VISIBLE);
                holder.tvWavePlayPercent.setText(pct + "%");
                holder.btnWavePlay.setBackgroundResource(R.drawable.bg_layer_capsule);
            } else {
                // 已完成：显示播放/暂停图标
                holder.ivWavePlayIcon.setVisibility(View.VISIBLE);
                holder.ivWavePlayIcon.setImageResource(activity.isWavePlaybackRunning()
                        ? R.drawable.layer_wave_pause : R.drawable.layer_wave_play);
                holder.tvWavePlayPercent.setVisibility(View.GONE);
                // Once caching is done, the capsule background is removed so only the play or
                // pause icon shows.
                holder.btnWavePlay.setBackground(null);
            }
            holder.btnWavePlay.setOnClickListener(v -> activity.toggleWavePlayback());
        } else {
            // The click listener is cleared on non-WAVE rows because recycled views would
            // otherwise keep a WAVE row's toggle.
            holder.btnWavePlay.setOnClickListener(null);
        }
        return convertView;
    }

    // 芯片整体增大 25%（高度/内边距/文字/图标/间距统一等比），名称按可用宽度自适应
    private void applyLayerChipScale(ViewHolder holder, ViewGroup parent) {
        // Every size is set absolutely from its base dp times s, never multiplied onto the current
        // value, so binding the same view many times does not make it grow.
        float s = CHIP_ENLARGE_SCALE;
        // 外层底部内边距 6*1.25
        holder.root.setPadding(holder.root.getPaddingLeft(), holder.root.getPaddingTop(),
                holder.root.getPaddingRight(), dp(6f * s));
        // 主体最小高度 28*1.25、胶囊左右内边距 10/6 *1.25
        ViewGroup.LayoutParams capParams = holder.layerCapsule.getLayoutParams();
        capParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.layerCapsule.setLayoutParams(capParams);
        // The height wraps content but never goes below 35 dp.
        holder.layerCapsule.setMinimumHeight(dp(28f * s));
        holder.layerCapsule.setPadding(dp(10f * s), 0, dp(6f * s), 0);
        // 图层名称：最大宽度按可用宽度自适应，字号逐步收缩
        int availableTextWidth = applyLayerNameMaxWidth(holder, parent, s);
        // The text size must be set after the max width, because the shrinking step measures
        // against that width.
        applyLayerNameTextSize(holder, availableTextWidth, s);
        // CheckBox 等比放大 25%
        holder.cbCheck.setScaleX(s);
        holder.cbCheck.setScaleY(s);
        setLeftMargin(holder.cbCheck, dp(6f * s));
        // 播放/暂停按钮区 32x28、左边距 4 *1.25
        ViewGroup.LayoutParams btnParams = holder.btnWavePlay.getLayoutParams();
        btnParams.width = dp(32f * s);
        btnParams.height = dp(28f * s);
        holder.btnWavePlay.setLayoutParams(btnParams);
        setLeftMargin(holder.btnWavePlay, dp(4f * s));
        ViewGroup.LayoutParams iconParams = holder.ivWavePlayIcon.getLayoutParams();
        iconParams.width = dp(28f * s);
        iconParams.height = dp(28f * s);
        holder.ivWavePlayIcon.setLayoutParams(iconParams);
        // 百分比文字 9sp*1.25
        holder.tvWavePlayPercent.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp(9f * s));
        // 进度条：跟随名称区宽度，限制在 48*1.25 ~ 180*1.25 之间
        int waveProgressWidth = Math.max(dp(48f * s),
                Math.min(dp(CHIP_PROGRESS_BASE_WIDTH_DP * s), availableTextWidth + dp(6f * s) + dp(22f)));
        ViewGroup.LayoutParams pgParams = holder.waveDownloadProgress.getLayoutParams();
        pgParams.width = waveProgressWidth;
        pgParams.height = dp(3f * s);
        holder.waveDownloadProgress.setLayoutParams(pgParams);
    }

    // 未布局完成时用父容器 LayoutParams 的宽度兜底
    private int resolveListWidth(ViewGroup parent) {
        // Before layout the list width is 0, so the LayoutParams width is tried instead. That
        // value may be negative (MATCH_PARENT or WRAP_CONTENT), and the caller treats any value <=
        // 0 as unknown.
        int width = parent == null ? 0 : parent.getWidth();
        if (width <= 0 && parent != null && parent.getLayoutParams() != null) {
            width = parent.getLayoutParams().width;
        }
        return width;
    }

    // 名称文字区最大宽度：按列表宽度减去右侧控件占用自适应
    private int applyLayerNameMaxWidth(ViewHolder holder, ViewGroup parent, float s) {
        // The default cap is 300 dp. With a known list width, the space taken by the right-hand
        // controls is subtracted. At density 1 each dp() rounds on its own: 13+8+22+8+40+5 = 96
        // px, so a 300 px list gives 204. The result never drops below 72 dp.
        int maxTextWidth = dp(240f * s);
        int listWidth = resolveListWidth(parent);
        if (listWidth > 0) {
            int reservedRight = dp(10f * s)
                    + dp(6f * s) + dp(22f)
                    + dp(6f * s) + dp(32f * s)
                    + dp(4f * s);
            maxTextWidth = Math.min(maxTextWidth, listWidth - reservedRight);
            maxTextWidth = Math.max(dp(72f), maxTextWidth);
        }
        // The last applied width is cached so setMaxWidth, which triggers a new layout, runs only
        // when the value changes.
        if (holder.tvLayerNameMaxWidth != maxTextWidth) {
            holder.tvLayerNameMaxWidth = maxTextWidth;
            holder.tvLayerName.setMaxWidth(maxTextWidth);
        }
        return maxTextWidth;
    }

    // 从最大字号起，文字超出可用宽度时逐步缩小，最小到 CHIP_TEXT_MIN_SP * s
    private void applyLayerNameTextSize(ViewHolder holder, int maxTextWidth, float s) {
        // The font starts at 15 sp and drops by one step each time the measured single-line text
        // is wider than the box, stopping at 12.5 sp even if the text still overflows. The Paint
        // is resized directly so each measurement uses the candidate size.
        float targetSp = CHIP_TEXT_MAX_SP * s;
        float minSp = CHIP_TEXT_MIN_SP * s;
        // The step is half an sp rounded to whole pixels, and never less than 1 px. For example, a
        // scaledDensity of 3 gives round(1.5) = 2 px.
        float step = Math.max(1f, sp(0.5f));
        float targetPx = sp(targetSp);
        float minPx = sp(minSp);
        // Padding is removed from the width, and the minimum of 1 keeps the comparison meaningful
        // when padding exceeds the cap.
        float measureWidth = Math.max(1f, maxTextWidth - holder.tvLayerName.getTotalPaddingLeft()
                - holder.tvLayerName.getTotalPaddingRight());
        String text = holder.tvLayerName.getText().toString();
        holder.tvLayerName.getPaint().setTextSize(targetPx);
        while (targetPx > minPx && holder.tvLayerName.getPaint().measureText(text) > measureWidth) {
            targetPx = Math.max(minPx, targetPx - step);
            holder.tvLayerName.getPaint().setTextSize(targetPx);
        }
        holder.tvLayerName.setTextSize(TypedValue.COMPLEX_UNIT_PX, targetPx);
    }

    /**
     * Views whose params have no margins are left unchanged.
     */
    private void setLeftMargin(View view, int leftPx) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = leftPx;
            view.requestLayout();
        }
    }

    /**
     * Rounds to the nearest pixel. For example, at density 2.75, 7.5 dp becomes 20.625, which
     * rounds to 21 px.
     */
    private int dp(float v) {
        return Math.round(v * mContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Uses scaledDensity, so the result follows the user's system font scale as well as screen
     * density.
     */
    private int sp(float v) {
        return Math.round(v * mContext.getResources().getDisplayMetrics().scaledDensity);
    }

    static class ViewHolder {
        View root;                      // 外层列表项（用于统一缩放内边距）
        LinearLayout layerCapsule;      // 胶囊本体（用于放大高度/内边距）
        TextView tvLayerName;
        CheckBox cbCheck;
        FrameLayout btnWavePlay;
        ImageView ivWavePlayIcon;
        TextView tvWavePlayPercent;
        ProgressBar waveDownloadProgress;
        /**
         * The value -1 can never equal a computed width, so the first bind always applies
         * setMaxWidth.
         */
        int tvLayerNameMaxWidth = -1;
    }
}
