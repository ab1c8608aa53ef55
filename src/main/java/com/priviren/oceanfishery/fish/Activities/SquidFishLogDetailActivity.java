/*
 * Read-only detail screen for one squid fishing log, which it takes from the static
 * FishLogsActivity.squid rather than from the launching intent. onCreate inflates the layout,
 * looks up every field view, wires the back row, and then fills all views from that record in one
 * pass; nothing is reloaded afterwards. Coded fields become fixed text, coordinates become degree
 * strings with hemisphere letters, and null numbers become blanks. A rightward swipe closes the
 * screen, as the back row does.
 */
package com.priviren.oceanfishery.fish.Activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.Squidlog;
import com.priviren.oceanfishery.fish.Utils.CoordinateUtil;
import com.priviren.oceanfishery.fish.Utils.UIUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SquidFishLogDetailActivity extends BaseActivity {

    private TextView daytime;
    private TextView starttime;
    private TextView startlon;
    private TextView startlat;
    private TextView endtime;
    private TextView endlon;
    private TextView endlat;
    private TextView area;
    private TextView shiptype;
    private TextView lightsnum;
    private TextView machinesum;
    private TextView numperline;
    private TextView machinedepth;
    private TextView machineoutput;
    private TextView handpeoplenum;
    private TextView handdepth;
    private TextView handoutput;
    private TextView totaloutput;
    private TextView averageweight;
    private TextView averagelength;
    private TextView totalhours;
    private TextView sst;
    private TextView windspeed;
    private TextView winddirection;
    private TextView waterspeed;
    private TextView waterdirection;
    private TextView remark;

    private RelativeLayout back;
    /**
     * Touch-down (x1, y1) and touch-up (x2, y2) positions, compared in onTouchEvent to classify a
     * swipe.
     */
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.squidlog);
        // initView has to run before initListener and fillinfos, because both use the views it
        // looks up.
        initView();
        initListener();
        // FishLogsActivity.squid must be set before this screen starts, because fillinfos
        // dereferences it immediately. A screen restored after its process was killed finds it
        // empty and closes.
        if (FishLogsActivity.squid == null) {
            finish();
            return;
        }
        fillinfos(FishLogsActivity.squid);
    }

    private void initView() {
        UIUtil.setStatusBar(getWindow(),getResources().getColor(R.color.shiponline));
        back = findViewById(R.id.rl_backMAfromsquid);
        daytime = findViewById(R.id.tv_daytime);
        starttime = findViewById(R.id.tv_sqdetailstarttime);
        startlon = findViewById(R.id.tv_sqdetailstartlon);
        startlat = findViewById(R.id.tv_sqdetailstartlat);
        endtime = findViewById(R.id.tv_sqdetailendtime);
        endlon = findViewById(R.id.tv_sqdetailendlon);
        endlat = findViewById(R.id.tv_sqdetailendlat);
        area = findViewById(R.id.tv_area);
        shiptype = findViewById(R.id.tv_shiptype);
        lightsnum = findViewById(R.id.tv_lightsNum);
        machinesum = findViewById(R.id.tv_machinesum);
        numperline = findViewById(R.id.tv_numperline);
        machinedepth = findViewById(R.id.tv_machinedepth);
        machineoutput = findViewById(R.id.tv_machineoutput);
        handpeoplenum = findViewById(R.id.tv_handpeoplenum);
        handdepth = findViewById(R.id.tv_handdepth);
        handoutput = findViewById(R.id.tv_handoutput);
        totaloutput = findViewById(R.id.tv_totaloutput);
        averageweight = findViewById(R.id.tv_averageweight);
        averagelength = findViewById(R.id.tv_averagelength);
        totalhours = findViewById(R.id.tv_totalhours);
        sst = findViewById(R.id.tv_squidsst);
        windspeed = findViewById(R.id.tv_squidwindspeed);
        winddirection = findViewById(R.id.tv_squidwinddirection);

        waterspeed = findViewById(R.id.tv_squidwaterspeed);
        waterdirection = findViewById(R.id.tv_squidwaterdirection);
        remark = findViewById(R.id.tv_remark);
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void fillinfos(Squidlog squid) {
        // Both formatters use the device's default locale and time zone. daytime shows only the
        // date of the start time, while the start and end views show month, day and clock time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        SimpleDateFormat ymd_format = new SimpleDateFormat("yyyy-MM-dd");
        daytime.setText(ymd_format.format(new Date(Long.valueOf(squid.getSTARTTIME()))));
        starttime.setText(simpleDateFormat.format(new Date(Long.valueOf(squid.getSTARTTIME()))));
        // The sign picks the hemisphere letter and only the magnitude is formatted, so -45.5 is
        // passed as 45.5 and shown with W. A value of exactly 0.0 matches no branch and leaves the
        // text as the layout set it; latitude and the end point follow the same pattern.
        if (squid.getSTARTLON() == null) {
            startlon.setText("--");
        } else if (squid.getSTARTLON() > 0.0) {
            startlon.setText(CoordinateUtil.decimalDegree2Dms(Math.abs(squid.getSTARTLON())) + " E");
        } else if (squid.getSTARTLON() < 0.0) {
            startlon.setText(CoordinateUtil.decimalDegree2Dms(Math.abs(squid.getSTARTLON())) + " W");
        }
        if (squid.getSTARTLAT() == null) {
            startlat.setText("--");
        } else if (squid.getSTARTLAT() > 0.0) {
            startlat.setText(CoordinateUtil.decimalDegree2Dms(Math.abs(squid.getSTARTLAT())) + " N");
        } else if (squid.getSTARTLAT() < 0.0) {
            startlat.setText(CoordinateUtil.decimalDegree2Dms(Math.abs(squid.getSTARTLAT())) + " S");
        }

        // Like the start value, the end value is wrapped in a Date as milliseconds since the
        // epoch.
        endtime.setText(simpleDateFormat.format(new Date(Long.valueOf(squid.getENDTIME()))));
        if (squid.getENDLON() == null) {
            endlon.setText("--");
        } else if (squid.getENDLON() > 0.0) {
            endlon.setText(CoordinateUtil.decimalDegree2Dms(Math.abs(squid.getENDLON())) + " E");
        } else if (squid.getENDLON() < 0.0) {
            endlon.setText(CoordinateUtil.decimalDegree2Dms(Math.abs(squid.getENDLON())) + " W");
        }
        if (squid.getENDLAT() == null) {
            endlat.setText("--");
        } else if (squid.getENDLAT() > 0.0) {
            endlat.setText(CoordinateUtil.decimalDegree2Dms(Math.abs(squid.getENDLAT())) + " N");
        } else if (squid.getENDLAT() < 0.0) {
            endlat.setText(CoordinateUtil.decimalDegree2Dms(Math.abs(squid.getENDLAT())) + " S");
        }

        // Area is a two-character code: 01 to 04 map to fixed region names, null clears the view,
        // and any other code leaves the layout's text in place.
        if (squid.getArea() == null) {
            area.setText("");
        } else if (squid.getArea().equals("01")) {
            area.setText("北太平洋");
        } else if (squid.getArea().equals("02")) {
            area.setText("东南太平洋");
        } else if (squid.getArea().equals("03")) {
            area.setText("西南大西洋");
        } else if (squid.getArea().equals("04")) {
            area.setText("其他");
        }

        // Activity type uses the same code scheme as area: 01 to 04 name the vessel's activity,
        // and unknown codes leave the view untouched.
        if (squid.getACTIVITYTYPE() == null) {
            shiptype.setText("");
        } else if (squid.getACTIVITYTYPE().equals("01")) {
            shiptype.setText("下钩作业");
        } else if (squid.getACTIVITYTYPE().equals("02")) {
            shiptype.setText("在海上无作业且非转换渔场");
        } else if (squid.getACTIVITYTYPE().equals("03")) {
            shiptype.setText("转换渔场");
        } else if (squid.getACTIVITYTYPE().equals("04")) {
            shiptype.setText("在港");
        }
        // Null numbers become blank text: lights, water speed and water direction use a single
        // space, and the others an empty string. Non-null values go through String.valueOf, with
        // no units or rounding.
        lightsnum.setText(squid.getLightsNum() == null ? " " : (String.valueOf(squid.getLightsNum())));
        machinesum.setText(squid.getMACHINESNUM() == null ? "" : (String.valueOf(squid.getMACHINESNUM())));
        numperline.setText(squid.getNUMPERLINE() == null ? "" : (String.valueOf(squid.getNUMPERLINE())));
        machinedepth.setText(squid.getMACHINEDEPTH() == null ? "" : (String.valueOf(squid.getMACHINEDEPTH())));
        machineoutput.setText(squid.getMACHINEOUTPUT() == null ? "" : (String.valueOf(squid.getMACHINEOUTPUT())));
        handpeoplenum.setText(squid.getHANDPEOPLENUM() == null ? "" : (String.valueOf(squid.getHANDPEOPLENUM())));
        handdepth.setText(squid.getHANDDEPTH() == null ? "" : (String.valueOf(squid.getHANDDEPTH())));
        handoutput.setText(squid.getHANDOUTPUT() == null ? "" : (String.valueOf(squid.getHANDOUTPUT())));
        totaloutput.setText(squid.getTOTALOUTPUT() == null ? "" : (String.valueOf(squid.getTOTALOUTPUT())));
        averageweight.setText(squid.getAVERAGEWEIGHT() == null ? "" : (String.valueOf(squid.getAVERAGEWEIGHT())));
        averagelength.setText(squid.getAVERAGELENGTH() == null ? "" : (String.valueOf(squid.getAVERAGELENGTH())));
        totalhours.setText(squid.getTOTALHOURS() == null ? "" : (String.valueOf(squid.getTOTALHOURS())));
        sst.setText(squid.getSST() == null ? "" : (String.valueOf(squid.getSST())));
        windspeed.setText(squid.getWindSpeed() == null ? "" : (String.valueOf(squid.getWindSpeed())));
        winddirection.setText(squid.getWindDirection() == null ? "" : (String.valueOf(squid.getWindDirection())));

        waterspeed.setText(squid.getWaterSpeed() == null ? " " : (String.valueOf(squid.getWaterSpeed())));
        waterdirection.setText(squid.getWaterDirection() == null ? " " : (String.valueOf(squid.getWaterDirection())));
        // Remark is already text, so it is shown unchanged, with null shown as empty.
        remark.setText(squid.getREMARK() == null ? "" : squid.getREMARK());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only DOWN and UP are checked, so MOVE events in between do not change the stored
        // positions.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x1 = event.getX();
            y1 = event.getY();
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();
            // Each axis needs more than 50 pixels of travel, and the vertical checks come first,
            // so a gesture that moves far in both directions counts as vertical and does nothing.
            // For example, down at (100,100) and up at (200,120) gives x2 - x1 = 100 and only 20
            // vertically, so the screen closes; up at (200,180) instead hits the downward branch.
            if ((y1 - y2) > 50) { //向上滑动

            } else if ((y2 - y1) > 50) { //向下滑动

            } else if ((x1 - x2) > 50) { //向左滑动

            } else if ((x2 - x1) > 50) { //向右滑动
                finish();
            }
        }
        // The swipe handling does not consume the event: the superclass still receives it and
        // decides the return value.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
