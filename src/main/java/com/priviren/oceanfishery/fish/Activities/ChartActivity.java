/*
 * Shows a forecast trend chart for one map point in a dialog-style activity. initView reads the
 * data type, start date, coordinates, unit and display name from the launching Intent and maps the
 * data type to a layer id. An AsyncTask then runs initdata on a worker thread: it posts a JSON
 * query through OkHttp and flattens the Gson-parsed LayerDto into PointExtract values, dropping
 * missing values. On the main thread, setRains reverses that list and drawChart places a ChartView
 * inside an inflated trend layout. The display name "海温垂向" switches the request to one time with
 * all depth layers. Every other name asks for a time range at one layer.
 */
package com.priviren.oceanfishery.fish.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priviren.oceanfishery.MyApp;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.LayerDto;
import com.priviren.oceanfishery.fish.Model.PointExtract;
import com.priviren.oceanfishery.fish.UI.chart.ChartType;
import com.priviren.oceanfishery.fish.UI.chart.ChartView;
import com.priviren.oceanfishery.fish.Utils.DateUtil;
import com.priviren.oceanfishery.fish.Utils.SharedPreferencesUtil;
import com.priviren.oceanfishery.fish.Utils.UIUtil;
import com.priviren.oceanfishery.fish.Utils.UrlUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 预报趋势图表
 */
public class ChartActivity extends Activity {
    /**
     * Numeric coordinates used in the WKT point; lon_log and lat_log are read separately as
     * strings from the intent.
     */
    private double lon =0;
    private double lat = 0;
    /**
     * Null until setRains runs; while it is null, drawChart draws nothing.
     */
    List<PointExtract> rains;
    RelativeLayout rlChart;
    private String stime;
    private String etime;
    private String datatype;
    private String lon_log = "0.0";
    private String lat_log = "0.0";
    private TextView title_name;
    private TextView txt_unit;
    private String unit = "";
    private Context mContext;
    RelativeLayout rl_backMAfromFB;
    private String requestTime = "";
    /**
     * Stays "" if datatype matches none of the known types; initdata overrides it to "599" for the
     * "海温垂向" profile.
     */
    private String layerId = "";
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets a touch outside the dialog-styled window close the activity.
        setFinishOnTouchOutside(true);
        setContentView(R.layout.activity_chart);
        initView();
        //初始化数据
        new AsyncTask<Void, Void, List<PointExtract>>() {
            @Override
            protected List<PointExtract> doInBackground(Void... params) {
                return initdata();
            }

            @Override
            protected void onPostExecute(List<PointExtract> list) {
                setRains(list);
            }

        }.execute();
    }

    private void initView(){
        mContext = this;
        Intent intent = getIntent();
        // The intent must carry "datatype" and "name", because equals is called on both and throws
        // if either is null.
        datatype = intent.getStringExtra("datatype");
        System.out.println("datatype："+datatype);
        if (datatype.equals("prmsl")) {
            layerId = "7";
        }
        if (datatype.equals("wave")) {
            layerId = "638";
        }

        if (datatype.equals("wind")) {
            layerId = "3";
        }

        if (datatype.equals("water_temp")) {
            layerId = "15";
        }
        if (datatype.equals("sf")) {
            layerId = "73";
        }
        if (datatype.equals("ssh")) {
            layerId = "16";
        }

        stime = intent.getStringExtra("stime");
        // The end of the requested range comes from DateUtil.addDateDay(stime, 3). Both dates
        // later get " 00:00:00" appended, so stime is expected to hold only a date.
        etime = DateUtil.addDateDay(stime,3);
        lon = intent.getDoubleExtra("lon",0);
        lat = intent.getDoubleExtra("lat",0);

        lon_log = intent.getStringExtra("lon_log");
        lat_log = intent.getStringExtra("lat_log");

        unit = intent.getStringExtra("unit");
        name = intent.getStringExtra("name");

        rlChart = findViewById(R.id.view_chart);
        rl_backMAfromFB = findViewById(R.id.rl_backMAfromFB);
        rl_backMAfromFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MyApp.isLoad is cleared both here and again in onDestroy.
                MyApp.isLoad = false;
                finish();
            }
        });

        txt_unit = findViewById(R.id.txt_unit);
        txt_unit.setText("单位："+unit);


        title_name = findViewById(R.id.title_name);
        // The "海温垂向" profile title is shown as given; every other name gets "预报图" appended.
        if (name.equals("海温垂向")){
            title_name.setText(name);
        }else {
            title_name.setText(name+"预报图");
        }

    }


    /**
     * This runs on the AsyncTask worker thread, so the blocking execute() stays off the main
     * thread. The list comes back empty when the answer is empty, the code is not 200 or any nested
     * list is empty, and, after a notice, when the request fails or the answer is no JSON.
     */
    private List<PointExtract> initdata(){
        List<PointExtract> rains = new ArrayList<>();
        // Current time in milliseconds, stored as a decimal string.
        requestTime = System.currentTimeMillis()+"";

        // The "海温垂向" profile always queries layer 599, whatever datatype mapped to in initView.
        if (name.equals("海温垂向")){
            layerId = "599";
        }
        PackageManager pm= getPackageManager();
        try {
            // Looks up this app's own package. If that lookup throws NameNotFoundException, the
            // request is skipped and an empty list is returned.
            pm.getPackageInfo(getPackageName(),0);
            // Profile request for one time with isTimeRange false. The WKT point puts longitude
            // first: lon 121.5 and lat 30.2 give POINT(121.5 30.2).
            String pdata = "[\n" +
                    "    {\n" +
                    "        \"layerID\": \""+layerId+"\",\n" +
                    "        \"time\": \""+stime+"\",\n" +
                    "        \"isTimeRange\": false,\n" +
                    "        \"wktStr\":\"POINT("+lon+" "+lat+")\",\n" +
                    "        \"zLayer\": [-9999]\n" +
                    "    }\n" +
                    "]";
            if (!name.equals("海温垂向")){
                // Every other name asks for a time range from stime to etime, both at midnight,
                // for z layer 0.
                pdata = "[\n" +
                        "    {\n" +
                        "        \"layerID\": \""+layerId+"\",\n" +
                        "        \"startTime\": \""+stime+" 00:00:00\",\n" +
                        "        \"endTime\": \""+etime+" 00:00:00\",\n" +
                        "        \"isTimeRange\": true,\n" +
                        "        \"wktStr\":\"POINT("+lon+" "+lat+")\",\n" +
                        "        \"zLayer\": [0]\n" +
                        "    }\n" +
                        "]";
            }

            // Connect timeout is 60 s, read and write timeouts are 300 s each; all of that waiting
            // happens on the AsyncTask thread.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(60000, TimeUnit.MILLISECONDS)
                    .readTimeout(300000, TimeUnit.MILLISECONDS)
                    .writeTimeout(300000,TimeUnit.MILLISECONDS)
                    .build();
            // Falls back to "" when no token is stored; the value is sent in the Authorized
            // header.
            String token = (String) SharedPreferencesUtil.getData("newtoken", "");

            System.out.println("预测请求参数："+pdata);
            MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
            RequestBody body = RequestBody.create(JSON, pdata);
            Request request = new Request.Builder().url(UrlUtil.FileQuery())
                    .addHeader("session", "YOUR_SESSION_KEY")
                    .addHeader("Authorized", token)
                    .post(body).build();
            Call call = okHttpClient.newCall(request);
            try {
                // The HTTP status is not inspected; only the code field inside the JSON decides
                // success.
                Response response = call.execute();
                String responseBody = response.body().string();
                System.out.println("预测返回结果："+responseBody);
                Gson gson = new Gson();
                LayerDto bean = gson.fromJson(responseBody, LayerDto.class);

                // Gson yields null for an empty body, which maps to code 0 and leaves the list
                // empty.
                int code = bean == null ? 0 : bean.getCode();
                if (code==200){
                    // Only the first result and its first point are used; any further results or
                    // points are ignored.
                    List<LayerDto.ResultBean> result = bean.getResult();
                    if (result!=null&& result.size()>0){
                        LayerDto.ResultBean resultBean = result.get(0);
                        List<LayerDto.ResultBean.PointValuesBean> pointValues = resultBean.getPointValues();
                        if (pointValues!=null&& pointValues.size()>0){
                            LayerDto.ResultBean.PointValuesBean pointValuesBean = pointValues.get(0);

                            List<LayerDto.ResultBean.PointValuesBean.TimeValuesBean> timeValuesBeans = pointValuesBean.getTimeValues();
                            if (timeValuesBeans!=null&&timeValuesBeans.size()>0){

                                if (name.equals("海温垂向")){
                                    // Profile mode takes only the first time entry and makes one
                                    // PointExtract per depth layer.
                                    LayerDto.ResultBean.PointValuesBean.TimeValuesBean timeValuesBean = timeValuesBeans.get(0);
                                    List<LayerDto.ResultBean.PointValuesBean.TimeValuesBean.ZLayerValuesBean> zLayerValues = timeValuesBean.getZLayerValues();
                                    for (int j = 0; j < zLayerValues.size(); j++) {
                                        LayerDto.ResultBean.PointValuesBean.TimeValuesBean.ZLayerValuesBean zLayerValuesBean = zLayerValues.get(j);
                                        double missingValue = resultBean.getMissingValue();
                                        //判断是否是无效值
                                        if (zLayerValuesBean.getValue()!=missingValue){
                                            PointExtract pointExtract = new PointExtract();
                                            pointExtract.setBaseDate(timeValuesBean.getTime());
                                            pointExtract.setDataType(datatype);
                                            // Direction is stored twice: as text and truncated to
                                            // an int, so 45.7 becomes "45.7" and 45.
                                            pointExtract.setDescription((""+zLayerValuesBean.getDirection()));
                                            pointExtract.setPointAngle((int)zLayerValuesBean.getDirection());
                                            pointExtract.setLatitude(pointValuesBean.getLat());
                                            pointExtract.setLongitude(pointValuesBean.getLon());
                                            if (name.equals("海温垂向")){
                                                pointExtract.setLayerHeight(zLayerValuesBean.getZLayerName());
                                            }else {
                                                pointExtract.setLayerHeight(timeValuesBean.getTime());
                                            }
                                            pointExtract.setLayerHeight(zLayerValuesBean.getZLayerName());
                                            pointExtract.setValueUnits(resultBean.getUnit());
                                            pointExtract.setPointValue(zLayerValuesBean.getValue());
                                            rains.add(pointExtract);
                                        }
                                    }
                                }else {
                                    // Forecast mode makes one PointExtract per time entry and
                                    // reads only the first z layer of each.
                                    for (int i = 0; i < timeValuesBeans.size(); i++) {
                                        LayerDto.ResultBean.PointValuesBean.TimeValuesBean timeValuesBean = timeValuesBeans.get(i);
                                        List<LayerDto.ResultBean.PointValuesBean.TimeValuesBean.ZLayerValuesBean> zLayerValues = timeValuesBean.getZLayerValues();
                                        // Created before the missing-value check and discarded if
                                        // that check fails.
                                        PointExtract pointExtract = new PointExtract();
                                        pointExtract.setBaseDate(timeValuesBean.getTime());
                                        pointExtract.setDataType(datatype);
                                        LayerDto.ResultBean.PointValuesBean.TimeValuesBean.ZLayerValuesBean zLayerValuesBean = zLayerValues.get(0);
                                        double missingValue = resultBean.getMissingValue();
                                        //判断是否是无效值
                                        if (zLayerValuesBean.getValue()!=missingValue){

                                            pointExtract.setDescription((""+zLayerValuesBean.getDirection()));
                                            pointExtract.setPointAngle((int)zLayerValuesBean.getDirection());
                                            pointExtract.setLatitude(pointValuesBean.getLat());
                                            pointExtract.setLongitude(pointValuesBean.getLon());
                                            if (name.equals("海温垂向")){
                                                pointExtract.setLayerHeight(zLayerValuesBean.getZLayerName());
                                            }else {
                                                pointExtract.setLayerHeight(timeValuesBean.getTime());
                                                // fHour comes from the loop index, not from the time
                                                // value: i=0 gives 3 and i=5 gives 8. An entry
                                                // dropped as missing still uses up its index.
                                                pointExtract.setfHour(i+3);
                                            }
                                            pointExtract.setLayerHeight(zLayerValuesBean.getZLayerName());
                                            pointExtract.setValueUnits(resultBean.getUnit());
                                            pointExtract.setPointValue(zLayerValuesBean.getValue());
                                            rains.add(pointExtract);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException | JsonSyntaxException e) {
                e.printStackTrace();
                runOnUiThread(() -> UIUtil.showToast(mContext, "预报数据获取失败！"));
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return rains;
    }



    /**
     * Clears earlier chart views, then wraps a new ChartView in the inflated trend layout, which
     * fills rlChart.
     */
    private void drawChart(ChartType whichChart){
        if (rlChart.getChildCount() != 0) {
            for (int i = 0; i < rlChart.getChildCount(); i++) {
                rlChart.removeViewAt(i);
            }
        }
        // A null list draws nothing, but an empty list still builds an empty chart.
        if(rains == null) {
            return;
        }
        ChartView chartViewHour = new ChartView(mContext, rains, whichChart,name);

        View trendView = LayoutInflater.from(mContext).inflate(R.layout.trendview, null);
        RelativeLayout rlHour = trendView.findViewById(R.id.rlhour);

        rlHour.addView(chartViewHour);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = 0;
        layoutParams.bottomMargin = 0;
        rlChart.addView(trendView, layoutParams);
        // setRains passes only Temperature or WindSpeed, so charts drawn from there always scroll
        // to their right end.
        if (whichChart != ChartType.Forecast) {

            scrollToRight(trendView, chartViewHour);
        }
    }


    public void setRains(List<PointExtract> rains) {
        // The list is reversed in place in both branches, so ChartView gets the points in the
        // reverse of the response order. The listed names draw a Temperature chart and all others
        // a WindSpeed chart. A null list would throw here, but initdata never returns null.
        this.rains = rains;
        if (name.equals("海温垂向") || name.equals("气压")|| name.equals("海面高度") || name.equals("表温")|| name.equals("海浪") ) {
            Collections.reverse(rains);
            drawChart(ChartType.Temperature);
        } else {
            Collections.reverse(rains);
            drawChart(ChartType.WindSpeed);
        }

    }


    public static void scrollToRight(final View scroll, final View inner) {
        // The Handler binds to the calling thread's looper, here the main thread. Posting defers
        // the scroll until after the views just added have been laid out.
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (scroll == null || inner == null) {
                    return;
                }

                // The offset is the inner width minus the visible width, clamped at 0: 1800 and
                // 1080 give scrollTo(720, 0). scroll must be a HorizontalScrollView, or the cast
                // below throws.
                int offset = inner.getMeasuredWidth() - scroll.getWidth();
                Log.i("mytag", "scrollToRight inner width:" + inner.getMeasuredWidth() + "scroll width:" + scroll.getWidth());
                if (offset < 0) {
                    offset = 0;
                }
                ((HorizontalScrollView) scroll).scrollTo(offset, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isLoad is cleared on every destroy, not only when the back area is tapped.
        MyApp.isLoad = false;
    }
}
