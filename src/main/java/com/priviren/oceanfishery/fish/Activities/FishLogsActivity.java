/*
 * Shows one ship's catch logs a month at a time, fetching either a squid or a tuna log list
 * depending on the ship's type code, and opening a detail screen when a row is tapped. onCreate
 * runs initView, initListener and initData in that order, and initData reads the ship from the
 * launching intent and requests the current month. The month buttons move dateNow and request
 * again, and each list callback compares its own month with dateNow's month so that late answers
 * are ignored. Detail answers are stored in the public static fields squid and tunadetaillog
 * before the matching detail activity is started.
 */
package com.priviren.oceanfishery.fish.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.Result;
import com.priviren.oceanfishery.fish.Model.Ship;
import com.priviren.oceanfishery.fish.Model.SquidTimeComparator;
import com.priviren.oceanfishery.fish.Model.Squidlog;
import com.priviren.oceanfishery.fish.Model.TunaDetailLog;
import com.priviren.oceanfishery.fish.Model.TunaLog;
import com.priviren.oceanfishery.fish.Model.TunaTimeComparator;
import com.priviren.oceanfishery.fish.Utils.GetObjectRequest;
import com.priviren.oceanfishery.fish.Utils.ResponseListener;
import com.priviren.oceanfishery.fish.Utils.UIUtil;
import com.priviren.oceanfishery.fish.Utils.UrlUtil;
import com.priviren.oceanfishery.fish.Utils.VolleyUtil;
import com.priviren.oceanfishery.fish.adapters.FishLogListBaseAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FishLogsActivity extends BaseActivity {

    private RelativeLayout back;
    private SimpleDateFormat sdfText;
    private TextView tvTime;
    private LinearLayout llLastMonth;
    private LinearLayout llNextMonth;
    /**
     * The month being shown, held as any day inside it. Both month buttons start from it, and the
     * list callbacks compare its yyyyMM form against the month they were requested for.
     */
    private Date dateNow;
    /**
     * The yyyyMM pattern serves as the month parameter of both list URLs and as the key in the
     * stale-answer checks, so changing it changes both.
     */
    private SimpleDateFormat sdfParam;
    private SimpleDateFormat sdfDayDisplay;
    private SimpleDateFormat sdfTunaLogRQ;
    private ListView lvFishLog;
    private Ship chosenShip;
    /**
     * Filled by SquidLogDetailRequest just before SquidFishLogDetailActivity is started, and left
     * holding the last detail fetched.
     */
    public static Squidlog squid;
    /**
     * Filled by TunaLogDetailRequest, even with a null DATA, just before TunaFishLogDetailActivity
     * is started.
     */
    public static TunaDetailLog tunadetaillog;
    private TextView tvtitle;
    public String logId;
    public String tunasTime;
    /**
     * The row click handler checks the ListView's current adapter against this field and
     * TunaLogaAapter by identity to tell which kind of row was tapped, so each reset must store
     * the new adapter here before installing it.
     */
    public FishLogListBaseAdapter SquidLogaAapter;
    public FishLogListBaseAdapter TunaLogaAapter;
    /**
     * Shared by both month buttons, and each handler calls setTime(dateNow) first, so no earlier
     * arithmetic carries over.
     */
    Calendar calendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fishlogs);
        // initView must come first, because fillTime in initData writes to tvTime and the click
        // listeners are attached to views found there.
        initView();
        initListener();
        initData();
        // This runs after initData because chosenShip is only assigned there.
        tvtitle.setText(chosenShip.getSHIPNAME()+"日志");
    }

    private void initView() {
        UIUtil.setStatusBar(getWindow(), getResources().getColor(R.color.shiponline));
        back = findViewById(R.id.rl_backMAfromFL);
        tvTime = findViewById(R.id.tv_readlogtime);
        llLastMonth = findViewById(R.id.ll_readloglastmonth);
        llNextMonth = findViewById(R.id.ll_readlognextmonth);
        lvFishLog = findViewById(R.id.lv_fishlogs);
        tvtitle = findViewById(R.id.tv_fishlvtitle);
    }

    private void initListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        llLastMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moving back always leaves a later month to return to, so the forward button is
                // shown again.
                llNextMonth.setVisibility(View.VISIBLE);
                calendar.setTime(dateNow);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Subtracting the day of the month lands on the last day of the previous month.
                // For example, the 15th of March minus 15 days gives the last day of February.
                calendar.add(Calendar.DAY_OF_MONTH, -day);
                dateNow = calendar.getTime();
                tvTime.setText(sdfText.format(dateNow));
                requestFishLogListData(chosenShip, dateNow);
            }
        });
        llNextMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendar.setTime(dateNow);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // These three steps give the last day of the next month. For example, the 10th of
                // January minus 9 days is the 1st of January, plus 2 months is the 1st of March,
                // and minus 1 day is the last day of February.
                calendar.add(Calendar.DAY_OF_MONTH, -day+1);
                calendar.add(Calendar.MONTH, 2);
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                dateNow = calendar.getTime();
                //如果向前看的月日期超过了当前日期，则显示当前日期
                dateNow = dateNow.getTime() > new Date().getTime() ? new Date() : dateNow;
                tvTime.setText(sdfText.format(dateNow));
                // The yyyyMM strings compare correctly as integers, because a later month of the
                // same year, or any month of a later year, gives the larger number. Reaching the
                // current month hides the forward button.
                int newDate = Integer.parseInt(sdfParam.format(dateNow));
                int currentDate = Integer.parseInt(sdfParam.format(new Date()));
                //当前月与选择的月比较
                if(newDate>=currentDate){
                    llNextMonth.setVisibility(View.INVISIBLE);
                }else{
                    llNextMonth.setVisibility(View.VISIBLE);
                }
                requestFishLogListData(chosenShip, dateNow);
            }
        });
        lvFishLog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(lvFishLog.getAdapter()==SquidLogaAapter){
                    Squidlog squidlog = (Squidlog) SquidLogaAapter.getItem(position);
                    logId = squidlog.getID();
                    // The squid detail is looked up by the row's ID, while the tuna detail below
                    // is looked up by the ship's MMSI and the row's RQ day.
                    SquidLogDetailRequest(logId);
                }else if(lvFishLog.getAdapter()==TunaLogaAapter){
                    TunaLog tunalog = (TunaLog)TunaLogaAapter.getItem(position);
                    tunasTime = tunalog.getRQ();
                    TunaLogDetailRequest(chosenShip, tunasTime);
                }
            }
        });
    }

    private void initData() {
        // The screen opens on the current month, which is why fillTime hides the forward button.
        dateNow = new Date();
        sdfText = new SimpleDateFormat("yyyy年MM月");
        sdfParam = new SimpleDateFormat("yyyyMM");
        sdfDayDisplay = new SimpleDateFormat("MM-dd");
        sdfTunaLogRQ = new SimpleDateFormat("yyyyMMdd");
        calendar = Calendar.getInstance();
        calendar.setTime(dateNow);
        fillTime();
        // The ship arrives as a Serializable extra under the key "chosenShip".
        // requestFishLogListData below reads its fields directly, so the extra must be present.
        chosenShip = (Ship) getIntent().getSerializableExtra("chosenShip");
        requestFishLogListData(chosenShip, dateNow);
    }

    private void fillTime() {
        tvTime.setText(sdfText.format(dateNow));
        llNextMonth.setVisibility(View.INVISIBLE);
    }

    /**
     * The type comes from SHIPTYPE, falling back to SHIPTYPE_CODE when SHIPTYPE is null or empty.
     * "01" requests tuna logs and "02" requests squid logs. Any other code sends no request and
     * leaves the list as it was.
     */
    private void requestFishLogListData(Ship chosenShip,Date dateSelected) {
        String shiptype = chosenShip.getSHIPTYPE();
        String shiptype_code = chosenShip.getSHIPTYPE_CODE();
        if ((null == shiptype) || (shiptype.equals(""))) {
            shiptype = shiptype_code;
        }
        if ((null == shiptype) || (shiptype.equals(""))) {
            Toast.makeText(FishLogsActivity.this, "该船无渔捞日志信息！", Toast.LENGTH_SHORT).show();
            // With no type at all, the list is replaced by an empty squid adapter, so rows from an
            // earlier month are not left showing.
            resetSquidLogListAdapter(null);
        } else {
            switch (shiptype) {
                case "01":
                    tunaLogListRequest(dateSelected,chosenShip);
                    break;
                case "02":
                    squidLogListRequest(dateSelected,chosenShip);
                default:
                    break;
            }
        }
    }

    /*获取详细鱿鱼渔获日志信息*/
    private void SquidLogDetailRequest(String logId) {
        // The URL is built from the log ID alone, and the answer is parsed as a list of Squidlog,
        // of which only the first element is used.
        String url = UrlUtil.url_squiddetaillog(logId);
        Type type = new TypeToken<Result<List<Squidlog>>>() {
        }.getType();
        GetObjectRequest<Result<List<Squidlog>>> request = new GetObjectRequest<Result<List<Squidlog>>>(url, VolleyUtil.getJsonRequestHeaders(), type, new ResponseListener<Result<List<Squidlog>>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(FishLogsActivity.this, "鱿鱼详细日志信息获取失败！", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onResponse(Result<List<Squidlog>> result) {
                System.out.println("鱿鱼详细日志信息获取成功");
                List<Squidlog> squidlogs = result.getDATA();
                // A null or empty DATA opens nothing and shows no message.
                if(squidlogs!=null&&squidlogs.size()>0){
                    squid = squidlogs.get(0);
                    Intent intent = new Intent(FishLogsActivity.this, SquidFishLogDetailActivity.class);
                    startActivity(intent);
                }
            }
        });
        executeRequest(request);
    }

    /*获取详细金枪鱼渔获日志信息*/
    private void TunaLogDetailRequest(Ship chosenShip,String time) {
        String url = UrlUtil.url_tunadetaillog(chosenShip.getMMSI(), time);
        // The tuna detail answer is a single object rather than a list, so no emptiness check is
        // made before opening the detail screen.
        Type type = new TypeToken<Result<TunaDetailLog>>() {}.getType();
        GetObjectRequest<Result<TunaDetailLog>> request = new GetObjectRequest<Result<TunaDetailLog>>(url,
                VolleyUtil.getJsonRequestHeaders(), type,
                new ResponseListener<Result<TunaDetailLog>>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(FishLogsActivity.this, "金枪鱼延绳钓日志获取失败！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Result<TunaDetailLog> detailLogResult) {
                        tunadetaillog = detailLogResult.getDATA();
                        Intent intent = new Intent(FishLogsActivity.this, TunaFishLogDetailActivity.class);
                        startActivity(intent);
                    }
                });
        executeRequest(request);
    }

    /*用按时间排序后的鱿鱼日志填充ListView*/
    private void resetSquidLogListAdapter(List<Squidlog> SquidLogdata) {
        // A null input still gives the adapter an empty, non-null list, which is how the failure
        // and no-type paths clear the screen.
        List<Squidlog> datas = new ArrayList<>();
        if (SquidLogdata != null) {
            // The caller's list is sorted in place before it is copied, so the order comes from
            // SquidTimeComparator.
            Collections.sort(SquidLogdata, new SquidTimeComparator());
            datas = new ArrayList<>(SquidLogdata);
        }
        SquidLogaAapter = new FishLogListBaseAdapter<Squidlog>(datas, R.layout.squidfishlog_itme) {
            @Override
            public void bindView(ViewHolder viewHolder, Squidlog item, int datascound, int position) {
                // The first row hides its upper connector and the last row hides its lower one,
                // using the count passed in as datascound. A single row hides both.
                if(position==0){
                    viewHolder.setVisibility(R.id.ll_line_top, View.INVISIBLE);
                }
                if(position==datascound-1){
                    viewHolder.setVisibility(R.id.ll_line_bottom, View.INVISIBLE);
                }
                viewHolder.setText(R.id.tv_readlogfishtype, "鱿鱼");
                if (null != item.getENDTIME()) {
                    // ENDTIME is treated as epoch milliseconds and shown as month-day. A null
                    // value shows dashes instead.
                    viewHolder.setText(R.id.tv_time, new SimpleDateFormat("MM-dd").format(new Date(item.getENDTIME())));
                } else {
                    viewHolder.setText(R.id.tv_time, "-----");
                }
                if (null != item.getMACHINEOUTPUT()) {
                    viewHolder.setText(R.id.tv_smachineoutput, String.valueOf(item.getMACHINEOUTPUT()));
                } else {
                    viewHolder.setText(R.id.tv_smachineoutput, "----");
                }
                if (null != item.getHANDOUTPUT()) {
                    viewHolder.setText(R.id.tv_shandoutput, String.valueOf(item.getHANDOUTPUT()));
                } else {
                    viewHolder.setText(R.id.tv_shandoutput, "----");
                }
                if (null != item.getTOTALOUTPUT()) {
                    viewHolder.setText(R.id.tv_stotaloutput, String.valueOf(item.getTOTALOUTPUT()));
                } else {
                    viewHolder.setText(R.id.tv_stotaloutput, "----");
                }
            }
        };
        lvFishLog.setAdapter(SquidLogaAapter);
    }

    /*用按时间排序后的金枪鱼日志填充ListView*/
    private void resetTunaLogListAdapter(List<TunaLog> TunaLogdata) {
        List<TunaLog> datas = new ArrayList<>();
        if (TunaLogdata != null) {
            // As with squid, the list is sorted in place with TunaTimeComparator and then copied
            // into the adapter's list.
            Collections.sort(TunaLogdata, new TunaTimeComparator());
            datas = new ArrayList<>(TunaLogdata);
        }
        TunaLogaAapter = new FishLogListBaseAdapter<TunaLog>(datas, R.layout.tunafishlog_item) {
            @Override
            public void bindView(ViewHolder viewHolder, TunaLog item, int datascound, int position) {
                if(position==0){
                    viewHolder.setVisibility(R.id.ll_line_top, View.INVISIBLE);
                }
                if(position==datascound-1){
                    viewHolder.setVisibility(R.id.ll_line_bottom, View.INVISIBLE);
                }
                try {
                    // RQ is a yyyyMMdd string that is shown as MM-dd, so the 15th of March
                    // displays as 03-15. A null or unparsable value throws, and the catch shows
                    // dashes.
                    viewHolder.setText(R.id.tv_time, new SimpleDateFormat("MM-dd").format(new SimpleDateFormat("yyyyMMdd").parse(item.getRQ())));
                } catch (Exception e) {
                    viewHolder.setText(R.id.tv_time, "-----");
                }
                viewHolder.setText(R.id.tv_readlogfishtype, "金枪鱼");

                if (null != item.getTOTALNUMBERSUM()) {
                    viewHolder.setText(R.id.tv_totalNumberSum, String.valueOf(item.getTOTALNUMBERSUM()));
                } else {
                    viewHolder.setText(R.id.tv_totalNumberSum, "----");
                }
                if (null != item.getWEIGHTSUM()) {
                    viewHolder.setText(R.id.tv_weightSum, String.valueOf(item.getWEIGHTSUM()));
                } else {
                    viewHolder.setText(R.id.tv_weightSum, "----");
                }
                if (null != item.getABANDONEDSUM()) {
                    viewHolder.setText(R.id.tv_abandonedSum, String.valueOf(item.getABANDONEDSUM()));
                } else {
                    viewHolder.setText(R.id.tv_abandonedSum, "----");
                }
            }
        };
        lvFishLog.setAdapter(TunaLogaAapter);

    }

    private void squidLogListRequest(Date dateSelected,Ship ship) {
        // The month is captured once so that the callbacks below can tell whether dateNow has
        // moved on while the request was in flight.
        String month = sdfParam.format(dateSelected);
        String mmsi = ship.getMMSI();
        String url = UrlUtil.url_squidlog(month, mmsi);
        Type type = new TypeToken<Result<List<Squidlog>>>() {
        }.getType();
        GetObjectRequest<Result<List<Squidlog>>> request = new GetObjectRequest<Result<List<Squidlog>>>(url, VolleyUtil.getJsonRequestHeaders(), type, new ResponseListener<Result<List<Squidlog>>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An answer for a month no longer shown is dropped, so it cannot replace a later one.
                if (!month.equals(sdfParam.format(dateNow))) return;
                Toast.makeText(FishLogsActivity.this, "鱿鱼日志信息获取失败！", Toast.LENGTH_SHORT).show();
                resetSquidLogListAdapter(null);
            }

            @Override
            public void onResponse(Result<List<Squidlog>> result) {
                // A success for an earlier month is dropped in the same way, so fast clicking
                // through months shows only the month on screen.
                if (!month.equals(sdfParam.format(dateNow))) return;
                resetSquidLogListAdapter(result.getDATA());
            }
        });
        executeRequest(request);
    }

    private void tunaLogListRequest(Date dateSelected,Ship ship) {
        String month = sdfParam.format(dateSelected);
        String mmsi = ship.getMMSI();
        // The tuna URL helper takes MMSI first and month second, the opposite order to
        // url_squidlog.
        String url = UrlUtil.url_tunalog(mmsi, month);
        Type type = new TypeToken<Result<List<TunaLog>>>() {
        }.getType();
        GetObjectRequest<Result<List<TunaLog>>> request = new GetObjectRequest<Result<List<TunaLog>>>(url, VolleyUtil.getJsonRequestHeaders(), type, new ResponseListener<Result<List<TunaLog>>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An answer for a month no longer shown is dropped, so it cannot replace a later one.
                if (!month.equals(sdfParam.format(dateNow))) return;
                Toast.makeText(FishLogsActivity.this, "金枪鱼日志信息获取失败！", Toast.LENGTH_SHORT).show();
                // On failure the list is cleared with an empty tuna adapter rather than keeping
                // the previous month's rows.
                resetTunaLogListAdapter(null);
            }

            @Override
            public void onResponse(Result<List<TunaLog>> result) {
                // As with squid, only an answer for the month still shown replaces the list.
                if (!month.equals(sdfParam.format(dateNow))) return;
                resetTunaLogListAdapter(result.getDATA());
            }
        });
        executeRequest(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
