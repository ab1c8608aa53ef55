/*
 * Shows the details of one tuna fishing operation: its date, activity type, start time, start
 * position and hook counts in text views, with a list of sub-records below. All data comes from
 * the static FishLogsActivity.tunadetaillog, which onCreate reads once, after the views are found
 * and the back button is wired. Its SUB list feeds TunaDetailLogAdapter. The back button or a
 * rightward swipe closes the screen.
 */
package com.priviren.oceanfishery.fish.Activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.TunaDetailListLog;
import com.priviren.oceanfishery.fish.Model.TunaDetailLog;
import com.priviren.oceanfishery.fish.Utils.CoordinateUtil;
import com.priviren.oceanfishery.fish.Utils.UIUtil;
import com.priviren.oceanfishery.fish.adapters.TunaDetailLogAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//金枪鱼某次捕捞详情

public class TunaFishLogDetailActivity extends BaseActivity{
    private RelativeLayout back;

    private TextView tvtunatime;
    private TextView tvtunatype;
    private TextView tvtunastarttime;
    private TextView tvtunastartlon;
    private TextView tvtunastartlat;
    private TextView tvtunahooknum;
    private TextView tvtunaballshooks;

    private TunaDetailLogAdapter mTunaDetailLogAdapter;
    private ListView lvtunadetails;
    /**
     * Starts empty but is replaced in onCreate by the detail's SUB list before the adapter is
     * built, so this initial list is never the one shown.
     */
    private List<TunaDetailListLog> mTunaDetailListLogList =new ArrayList<TunaDetailListLog>();//获得的捕捞钓获经纬度集合

    /**
     * Touch points of the last ACTION_DOWN (x1, y1) and ACTION_UP (x2, y2), which onTouchEvent
     * compares to detect a swipe.
     */
    private float x1 = 0;
    private float x2 = 0;
    private float y1 = 0;
    private float y2 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tunalog);
        initView();
        initListener();
        // Reads the static FishLogsActivity.tunadetaillog, so it must be set before this screen
        // opens; the list below comes from the same object. A screen restored after its process
        // was killed finds it empty and closes.
        if (FishLogsActivity.tunadetaillog == null) {
            finish();
            return;
        }
        fillinfos(FishLogsActivity.tunadetaillog);
        mTunaDetailListLogList=FishLogsActivity.tunadetaillog.getSUB();
        mTunaDetailLogAdapter = new TunaDetailLogAdapter(this,mTunaDetailListLogList);
        lvtunadetails.setAdapter(mTunaDetailLogAdapter);
    }

    private void initView() {
        UIUtil.setStatusBar(getWindow(), getResources().getColor(R.color.shiponline));
        back = findViewById(R.id.rl_backMAfromtuna);

        tvtunatime = findViewById(R.id.tv_tunatime);
        tvtunatype = findViewById(R.id.tv_tunatype);
        tvtunastarttime = findViewById(R.id.tv_tunastarttime);
        tvtunastartlon = findViewById(R.id.tv_tunastartlon);
        tvtunastartlat = findViewById(R.id.tv_tunastartlat);
        tvtunahooknum = findViewById(R.id.tv_tunahooknum);
        tvtunaballshooks = findViewById(R.id.tv_tunaballshooks);

        lvtunadetails = findViewById(R.id.lv_tunadetails);
    }
    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Both formatters use the device's default time zone, so the same stored start time can fall
     * on a different day on devices set to different zones.
     */
    private void fillinfos(TunaDetailLog tunadetaillog) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
        // STARTTIME becomes milliseconds since the epoch. The top line shows only its date, while
        // the start-time field shows month, day, hour and minute without the year.
        tvtunatime.setText(dayFormat.format(new Date(Long.valueOf(tunadetaillog.getSTARTTIME()))));
        tvtunastarttime.setText(sdf.format(new Date(Long.valueOf(tunadetaillog.getSTARTTIME()))));
        tvtunatype.setText(tunadetaillog.getACTIVITYTYPENAME());
        if(String.valueOf(tunadetaillog.getSTARTLON()) == null){
            tvtunastartlon.setText("--");
        } else{
            // The sign picks the hemisphere and the absolute value goes to the DMS converter, so
            // -122.5 is shown as the DMS text for 122.5 followed by " W". Exactly 0 matches
            // neither branch, so the view keeps the text the layout gave it.
            if(tunadetaillog.getSTARTLON()>0){
                tvtunastartlon.setText(CoordinateUtil.decimalDegree2Dms(Math.abs(tunadetaillog.getSTARTLON())) + " E");
            }else if(tunadetaillog.getSTARTLON()<0){
                tvtunastartlon.setText( CoordinateUtil.decimalDegree2Dms(Math.abs(tunadetaillog.getSTARTLON())) + " W");
            }
        }
        if(String.valueOf(tunadetaillog.getSTARTLAT()) == null){
            tvtunastartlat.setText("--");
        } else{
            // Latitude follows the same rule as longitude: positive adds " N", negative adds " S",
            // and 0 leaves the layout's text.
            if(tunadetaillog.getSTARTLAT()>0){
                tvtunastartlat.setText(CoordinateUtil.decimalDegree2Dms(Math.abs(tunadetaillog.getSTARTLAT())) + " N");
            }else if(tunadetaillog.getSTARTLAT()<0){
                tvtunastartlat.setText(CoordinateUtil.decimalDegree2Dms(Math.abs(tunadetaillog.getSTARTLAT())) + " S");
            }
        }
        tvtunahooknum.setText(String.valueOf(tunadetaillog.getTOTALHOOK()));
        tvtunaballshooks.setText(String.valueOf(tunadetaillog.getBALLSHOOKS()));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press and the release are recorded and moves in between are ignored, so a swipe
        // is judged by its two end points alone.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            x1 = event.getX();
            y1 = event.getY();

        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            x2 = event.getX();
            y2 = event.getY();
            // Vertical travel is checked before horizontal, so a gesture that moves more than 50
            // px up or down does not count as a right swipe even if it also moves right. Example:
            // down at (100,300) and up at (200,320) gives x2 - x1 = 100 with only 20 px vertical
            // travel, so the screen finishes.
            if(y1 - y2 > 50) {

            }
            else if(y2 - y1 > 50) {

            }
            else if(x1 - x2 > 50) {

            }
            else if(x2 - x1 > 50) {
                finish();
            }
        }
        // The event is still passed to the base class, which supplies the return value.
        return super.onTouchEvent(event);
    }
    @Override
    protected void onPause() { super.onPause(); }

    @Override
    protected void onDestroy() { super.onDestroy(); }
}
