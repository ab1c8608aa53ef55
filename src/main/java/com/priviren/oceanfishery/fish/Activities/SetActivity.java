/*
 * Settings screen that lets the user choose between two map styles and a whole-hour time zone,
 * storing each choice through SharedPreferencesUtil and TimeZoneUtil. onCreate inflates the
 * layout, binds the back row through ButterKnife, stores the isSet flag and attaches the map card
 * listeners. onResume then reloads the stored map choice and repaints both cards, so the highlight
 * shown after each resume matches what is stored. The time zone row opens a single-choice dialog
 * whose pick is saved at once and copied into the row's text and tag.
 */
package com.priviren.oceanfishery.fish.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;
import com.priviren.oceanfishery.fish.Utils.TimeZoneUtil;

import java.util.ArrayList;
import java.util.List;

public class SetActivity extends AppCompatActivity {

    @BindView(R.id.rl_changeShipInfo)
    RelativeLayout rlChangeShipInfo;

    private CardView cardSeaMap;
    private CardView cardNormalMap;
    private TextView tvSeaMap;
    private TextView tvNormalMap;
    /**
     * Tracks which map card is highlighted; onResume replaces this initial true with the stored
     * value, which defaults to false when nothing is stored.
     */
    private boolean isSeaMapSelected = true;

    // 时区相关控件
    private RelativeLayout rl_shiqu;
    /**
     * Shows the current zone label; its tag carries the zone offset as an Integer, set together
     * with the text both at startup and after each dialog pick.
     */
    private TextView et_shiqu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Binding has to run before initView, which dereferences rlChangeShipInfo.
        ButterKnife.bind(this);
        SharedPreferencesUtil.saveData("isSet", true);
        
        initView();
        
        // 设置点击事件
        cardSeaMap.setOnClickListener(v -> {
            // A click on the card that is already selected does nothing, so storage is written
            // only when the choice actually changes.
            if (!isSeaMapSelected) {
                isSeaMapSelected = true;
                SharedPreferencesUtil.saveData("isSeaMapSelected", isSeaMapSelected);
                updateMapSelection();
            }
        });

        cardNormalMap.setOnClickListener(v -> {
            if (isSeaMapSelected) {
                isSeaMapSelected = false;
                SharedPreferencesUtil.saveData("isSeaMapSelected", isSeaMapSelected);
                updateMapSelection();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从存储中读取地图选择状态
        isSeaMapSelected = (boolean) SharedPreferencesUtil.getData("isSeaMapSelected", false);
        updateMapSelection();
    }

    private void initView() {
        cardSeaMap = findViewById(R.id.card_sea_map);
        cardNormalMap = findViewById(R.id.card_normal_map);
        // Relies on the layout's nesting: each card's first child must be a LinearLayout whose
        // second child is the label TextView, otherwise this cast throws.
        tvSeaMap = (TextView)((LinearLayout)cardSeaMap.getChildAt(0)).getChildAt(1);
        tvNormalMap = (TextView)((LinearLayout)cardNormalMap.getChildAt(0)).getChildAt(1);
        rlChangeShipInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_shiqu = findViewById(R.id.rl_shiqu);
        et_shiqu = findViewById(R.id.et_shiqu);
        rl_shiqu.setOnClickListener(v -> showSimpleTimeZoneDialog(this));
        int zoneId = TimeZoneUtil.getSavedZoneId();
        // Non-negative offsets get an explicit plus sign and negatives keep their own minus, so 3
        // gives GMT+3 and -5 gives GMT-5.
        String timeZoneShow = (zoneId >= 0 ? "GMT+" : "GMT") + zoneId;
        String showName;
        // Uses the same labelling rules as the dialog list, so both must change together for the
        // row text to match the selected entry.
        if (zoneId == 8) {
            showName = "北京时间 东八区 (" + timeZoneShow + ")";
        } else if (zoneId == 0) {
            showName = "格林威治标准时间 (" + timeZoneShow + ")";
        } else if (zoneId > 0) {
            showName = "东" + zoneId + "区 (" + timeZoneShow + ")";
        } else {
            showName = "西" + (-zoneId) + "区 (" + timeZoneShow + ")";
        }
        et_shiqu.setText(showName);
        et_shiqu.setTag(zoneId);
    }

    /**
     * Paints the selected card's label blue with white text and the other white with black, so
     * exactly one card looks selected after each call.
     */
    private void updateMapSelection() {
        if (isSeaMapSelected) {
            tvSeaMap.setBackgroundColor(getResources().getColor(R.color.commonblue));
            tvSeaMap.setTextColor(getResources().getColor(android.R.color.white));
            tvNormalMap.setBackgroundColor(getResources().getColor(android.R.color.white));
            tvNormalMap.setTextColor(getResources().getColor(android.R.color.black));
        } else {
            tvSeaMap.setBackgroundColor(getResources().getColor(android.R.color.white));
            tvSeaMap.setTextColor(getResources().getColor(android.R.color.black));
            tvNormalMap.setBackgroundColor(getResources().getColor(R.color.commonblue));
            tvNormalMap.setTextColor(getResources().getColor(android.R.color.white));
        }
    }

    // 1. 时区项数据类
    class TimeZoneItem {
        int zoneId;
        String showName;
        public TimeZoneItem(int zoneId, String showName) {
            this.zoneId = zoneId;
            this.showName = showName;
        }
    }

    // 2. 简化时区选择弹窗（数据内置，不用文件）
    public void showSimpleTimeZoneDialog(Context context) {
        List<TimeZoneItem> list = new ArrayList<>();
        // 生成GMT+12 到 GMT-12（25个区，-12到+12）
        for (int i = 12; i >= -12; i--) {
            String gmt = "GMT" + (i >= 0 ? "+" : "") + i;
            String showName;
            if (i == 8) {
                showName = "北京时间 东八区 (" + gmt + ")";
            } else if (i == 0) {
                showName = "格林威治标准时间 (" + gmt + ")";
            } else if (i > 0) {
                showName = "东" + i + "区 (" + gmt + ")";
            } else {
                showName = "西" + (-i) + "区 (" + gmt + ")";
            }
            list.add(new TimeZoneItem(i, showName));
        }
        String[] showArr = new String[list.size()];
        // If the stored zone matches no entry, the preselection stays at index 0, the GMT+12 row.
        int currentSelect = 0;
        int savedZoneId = TimeZoneUtil.getSavedZoneId();
        for (int i = 0; i < list.size(); i++) {
            TimeZoneItem item = list.get(i);
            showArr[i] = item.showName;
            if (item.zoneId == savedZoneId) {
                currentSelect = i;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle("选择时区")
                .setSingleChoiceItems(showArr, currentSelect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes both showArr and list, because both were filled in the
                        // same order.
                        TimeZoneItem selectItem = list.get(which);
                        TimeZoneUtil.saveZoneId(selectItem.zoneId);
                        et_shiqu.setText(selectItem.showName);
                        System.out.println("时区："+selectItem.zoneId);
                        et_shiqu.setTag(selectItem.zoneId);
                        dialog.dismiss();

                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
