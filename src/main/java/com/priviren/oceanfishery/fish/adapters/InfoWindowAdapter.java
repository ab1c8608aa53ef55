/*
 * Builds the popup view the AMap map shows for a tapped marker, choosing the layout and text by
 * the type of object attached to the marker. getInfoWindow always inflates and fills the generic
 * layout through setViewContent, which handles port records, ship track points and string maps.
 * For a Bundle it then swaps in the typhoon layout filled by setTfViewContent, and for a Map the
 * measurement layout filled by setFWViewContent. getInfoContents returns null and window clicks do
 * nothing, so everything shown comes from getInfoWindow.
 */
package com.priviren.oceanfishery.fish.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.PortInfo;
import com.priviren.oceanfishery.fish.Model.ShipHistoryLocation;
import com.priviren.oceanfishery.fish.Model.TfDataNew;
import com.priviren.oceanfishery.fish.Utils.CoordinateUtil;
import com.priviren.oceanfishery.fish.Utils.DateUtil;
import com.priviren.oceanfishery.fish.Utils.StringFacs;
import com.priviren.oceanfishery.fish.Utils.TimeZoneUtil;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TimeZone;

/**
 * Serves as both the window factory and the window-click listener; only the factory side does any
 * work.
 */
public class InfoWindowAdapter implements AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {

    /**
     * Used only to get a LayoutInflater for the popup layouts.
     */
    private Context context;

    public InfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public View getInfoWindow(Marker marker) {
        Object obj = marker.getObject();
        //加载布局
        View view = LayoutInflater.from(context).inflate(R.layout.map_info_window, null);
        // Runs for every marker; for Bundle and Map objects the view filled here is thrown away
        // and replaced by the specific layout below.
        setViewContent(marker, view);
        if (obj instanceof Bundle) {
            //加载布局
            view = LayoutInflater.from(context).inflate(R.layout.map_tf_info_window, null);
            setTfViewContent(marker, view);
        } else if (obj instanceof Map) {
            //加载布局
            view = LayoutInflater.from(context).inflate(R.layout.map_fw_info_window, null);
            setFWViewContent(marker, view);
        }

        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow always returns an inflated view, so this content hook has nothing to
        // supply.
        return null;
    }

    /**
     * Fills the generic layout. A port shows its name and coordinates, a ship track point shows
     * only its time, and any other object is treated as a string map. Each case toggles the port
     * block and the time line so a single layout serves all of them.
     */
    private void setViewContent(Marker marker, View view) {
        Object obj = marker.getObject();
        // 信息框布局页面
        LinearLayout ll_portinfo = view.findViewById(R.id.ll_portinfo);
        TextView tv_historytime = view.findViewById(R.id.tv_historytime);
        // 信息框Name
        TextView PortName = view.findViewById(R.id.tv_portname);
        // 信息框坐标
        TextView PortLon = view.findViewById(R.id.tv_portlon);
        TextView PortLat = view.findViewById(R.id.tv_portlat);
        // 信息框名称
        TextView PortCNName = view.findViewById(R.id.tv_portCNname);
        // 信息框区域
        TextView PortISO3 = view.findViewById(R.id.tv_portISO3);
        if (obj instanceof PortInfo) {
            tv_historytime.setVisibility(View.GONE);
            ll_portinfo.setVisibility(View.VISIBLE);
            PortInfo portInfo = (PortInfo) marker.getObject();
            PortName.setText(portInfo.getPortName());
            if (portInfo.getPortLon() == null) {
                PortLon.setText("--");
            } else {
                // The sign of the longitude picks the hemisphere letter and the magnitude goes to
                // degree-minute-second text. For example, -122.5 becomes abs 122.5 with "W". A
                // value of exactly 0 matches neither branch, so the field keeps its layout text.
                if (portInfo.getPortLon() > 0) {
                    PortLon.setText(CoordinateUtil.decimalDegree2Dms(Math.abs(Float.valueOf(portInfo.getPortLon()))) + "E");

                } else if (portInfo.getPortLon() < 0) {
                    PortLon.setText(CoordinateUtil.decimalDegree2Dms(Math.abs(Float.valueOf(portInfo.getPortLon()))) + "W");

                }
            }
            if (portInfo.getPortLat() == null) {
                PortLat.setText("--");
            } else {
                // Latitude follows the same rule: positive gives "N", negative gives "S", and
                // exactly 0 leaves the field unchanged.
                if (portInfo.getPortLat() > 0) {
                    PortLat.setText(CoordinateUtil.decimalDegree2Dms(Math.abs(Float.valueOf(portInfo.getPortLat()))) + "N");
                } else if (portInfo.getPortLat() < 0) {
                    PortLat.setText(CoordinateUtil.decimalDegree2Dms(Math.abs(Float.valueOf(portInfo.getPortLat()))) + "S");
                }

            }
            // A missing Chinese port name shows as blank rather than the text "null".
            if (portInfo.getPortNameCN() == null) {
                PortCNName.setText("");
            } else {
                PortCNName.setText(portInfo.getPortNameCN());
            }
            PortISO3.setText(portInfo.getPortIso3());
        } else if (obj instanceof ShipHistoryLocation) {
            ll_portinfo.setVisibility(View.GONE);
            tv_historytime.setVisibility(View.VISIBLE);
            ShipHistoryLocation locationModel = (ShipHistoryLocation) marker.getObject();
            // 按所选时区格式化轨迹点时间
            String formattedDate = TimeZoneUtil.formatLocalDateTime(locationModel.getTIME(), TimeZoneUtil.getSavedZoneId());

            tv_historytime.setText(formattedDate);
            System.out.println(formattedDate + "历史轨迹=-=" + locationModel.getTIME() * 1000L);

        } else {
            // Any object that is neither a port nor a track point lands here. A Map whose "type"
            // is "1" relabels the two coordinate rows as total length and bearing and hides the
            // upper block and dashed divider. A failed cast or a missing key throws, and the empty
            // catch swallows it, leaving the view as inflated.
            try {
                Map<String, String> FWinfo = (Map<String, String>) marker.getObject();
                if (FWinfo.get("type").toString().equals("1")) {
                    LinearLayout ll_shang = view.findViewById(R.id.ll_shang);
                    ImageView iv_xuxian = view.findViewById(R.id.xuxian);
                    TextView jd_tv = view.findViewById(R.id.jd_tv);
                    jd_tv.setText("总长：");
                    TextView wd_tv = view.findViewById(R.id.wd_tv);
                    wd_tv.setText("方位：");
                    ll_shang.setVisibility(View.GONE);
                    iv_xuxian.setVisibility(View.GONE);
                    PortLon.setText(FWinfo.get("len").toString());
                    PortLat.setText(FWinfo.get("fw").toString());
                }
            } catch (Exception e) {

            }

        }
    }


    /**
     * Fills the measurement layout from a String map. For "type" "1" it shows "len" as total
     * length and "fw" as bearing. When "fw" is empty, the bearing label and value are both hidden.
     * Exceptions are printed, and the view keeps whatever was set before the failure.
     */
    private void setFWViewContent(Marker marker, View view) {
        // 信息框坐标
        TextView PortLon = view.findViewById(R.id.tv_portlon);
        TextView PortLat = view.findViewById(R.id.tv_portlat);
        try {
            Map<String, String> FWinfo = (Map<String, String>) marker.getObject();
            if (FWinfo.get("type").toString().equals("1")) {
                TextView jd_tv = view.findViewById(R.id.jd_tv);
                jd_tv.setText("总长：");
                TextView wd_tv = view.findViewById(R.id.wd_tv);
                wd_tv.setText("方位：");
                PortLon.setText(FWinfo.get("len").toString());
                if (!StringFacs.isEmpty(FWinfo.get("fw"))) {
                    PortLat.setText(FWinfo.get("fw").toString());
                } else {
                    PortLat.setVisibility(View.GONE);
                    wd_tv.setVisibility(View.GONE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The marker's Bundle carries "tfbh", "tfcname" and "tfename" plus an "obj" that is either a
     * past track point or a forecast point. Both kinds are copied into the same Bundle keys so the
     * display code below reads one key set. The writes go into the marker's own Bundle, so the
     * values stay there for later openings.
     */
    private void setTfViewContent(Marker marker, View view) {
        Bundle infoExt = (Bundle) marker.getObject();
        // 台风名称信息框
        TextView tfNameText = view.findViewById(R.id.tfname);
        // 台风信息框Name
        TextView cnNameText = view.findViewById(R.id.tv_cnname);
        // 台风编号信息框
        TextView tfBhText = view.findViewById(R.id.tv_tfbh);
        // 台风时间信息框Name
        TextView timeNameText = view.findViewById(R.id.timename);
        // 台风时间信息框
        TextView timeText = view.findViewById(R.id.tv_time);
        // 台风位置信息框
        TextView weizhiText = view.findViewById(R.id.tv_weizhi);
        // 台风风速信息框
        TextView speedText = view.findViewById(R.id.tv_speed);
        //台风气压
        TextView qiyaText = view.findViewById(R.id.tv_qiya);
        //台风移速信息框（显示风力等级）
        TextView movespeedText = view.findViewById(R.id.tv_movespeed);
        // 台风风圈
        TextView qijifengquanText = view.findViewById(R.id.tv_qijifengquan);
        TextView qijifengquanText_tv = view.findViewById(R.id.tv_qijifengquan_tv);
        //台风前进方向信息框
        TextView angleText = view.findViewById(R.id.tv_movedir);

        if (infoExt.get("obj") instanceof TfDataNew.PointsBeanX) {
            TfDataNew.PointsBeanX tfPoint = (TfDataNew.PointsBeanX) infoExt.get("obj");
            infoExt.putString("type", "his");
            infoExt.putString("time", tfPoint.getTime());
            infoExt.putDouble("lat", tfPoint.getLatitude());
            infoExt.putDouble("lon", tfPoint.getLongitude());
            infoExt.putString("speed", tfPoint.getSpeed() + "");
            infoExt.putString("move_speed", tfPoint.getMove_speed() + "");
            infoExt.putString("move_dir", tfPoint.getMove_dir());
            infoExt.putString("radius7", tfPoint.getRadius7() + "");
            infoExt.putString("radius10", tfPoint.getRadius10() + "");
            infoExt.putString("strong", tfPoint.getStrong());
            // Power gets the "级" (grade) suffix here and is shown in the move-speed view further
            // down.
            infoExt.putString("power", tfPoint.getPower() + "级");
            infoExt.putString("pressure", tfPoint.getPressure() + "");
            infoExt.putString("sets", "");
        } else if (infoExt.get("obj") instanceof TfDataNew.PointsBeanX.ForecastBean.PointsBean) {
            TfDataNew.PointsBeanX.ForecastBean.PointsBean forecastListbeans = (TfDataNew.PointsBeanX.ForecastBean.PointsBean) infoExt.get("obj");
            infoExt.putString("type", "forecast");
            infoExt.putString("time", forecastListbeans.getTime());
            infoExt.putDouble("lat", forecastListbeans.getLatitude());
            infoExt.putDouble("lon", forecastListbeans.getLongitude());
            infoExt.putString("speed", forecastListbeans.getSpeed() + "");
            // Forecast points carry no movement or wind-radius data, so those keys are filled with
            // "--".
            infoExt.putString("move_speed", "--");
            infoExt.putString("move_dir", "--");
            infoExt.putString("radius7", "--");
            infoExt.putString("radius10", "--");
            infoExt.putString("power", forecastListbeans.getPower() + "级");
            infoExt.putString("strong", forecastListbeans.getStrong());
            infoExt.putString("pressure", forecastListbeans.getPressure() + "");
            // Only forecast points supply "sets"; history points store "", which later hides the
            // wind-circle row.
            infoExt.putString("sets", forecastListbeans.getSets());
        }

        String tfbh = infoExt.getString("tfbh");
        String tfcname = infoExt.getString("tfcname");
        String tfename = infoExt.getString("tfename");
        String type = infoExt.getString("type");
        String time = infoExt.getString("time");
        double lat = infoExt.getDouble("lat");
        double lon = infoExt.getDouble("lon");
        String speed = infoExt.getString("speed");
        String power = infoExt.getString("power");
        String strong = infoExt.getString("strong");
        String pressure = infoExt.getString("pressure");
        String move_speed = infoExt.getString("move_speed");
        String move_dir = infoExt.getString("move_dir");
        String radius7 = infoExt.getString("radius7");
        String radius10 = infoExt.getString("radius10");
        String sets = infoExt.getString("sets");
        // The storm label depends on the position. Latitude at or below 0 gives cyclone. A
        // northern point with longitude >= 0 gives typhoon, and a northern point with negative
        // longitude gives hurricane. For example, lat 20 and lon -80 gives "飓风编号：".
        if (lat <= 0) {
            tfNameText.setText("气旋编号：");
        } else if (lat > 0 && lon >= 0) {
            tfNameText.setText("台风编号：");
        } else if (lat > 0 && lon < 0) {
            tfNameText.setText("飓风编号：");
        }
        // An empty Chinese name shows the "暂无名称" placeholder. tfcname, type and time must all be
        // non-null for the calls below.
        cnNameText.setText(tfename + "(" + (tfcname.equals("") ? "暂无名称" : tfcname) + ")");
        tfBhText.setText(tfbh);
        if (type.equals("forecast")) {
            timeNameText.setText("预计时间：");
        } else {
            timeNameText.setText("时间：");
        }
        // The "T" date-time separator becomes a space before the string is handed to DateUtil.
        time = time.replace("T", " ");
        int zoneId = TimeZoneUtil.getSavedZoneId();
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        outputFormat.setTimeZone(TimeZone.getTimeZone("UTC" + zoneId));
        // The zone id is a whole-hour offset that DateUtil adds to the time string.
        time = DateUtil.addOrSubtractHours(time, zoneId);
        // When the shifted string does not contain "197", a zone label is appended. For example, 8
        // gives "（北京时间）", 0 gives "（UTC）", 5 gives "（UTC+5）" and -3 gives "（UTC-3）", because a
        // negative id already carries its minus sign.
        if (!time.contains("197")) {
            if (zoneId == 8) {
                //UTC+8（北京时间）
                time = time + "（北京时间）";
            } else {
                if (zoneId == 0) {
                    time = time + "（UTC）";
                } else {
                    if (zoneId > 0) {
                        time = time + "（UTC+" + zoneId + "）";
                    } else {
                        time = time + "（UTC" + zoneId + "）";
                    }
                }
            }
        }
        timeText.setText(time);
        // Storm positions stay in decimal degrees, unlike the DMS used for ports. For example, lat
        // -15.2 and lon 130.5 give "15.2S,130.5E". A latitude of 0 is shown as N.
        String lat_s = lat < 0 ? Math.abs(lat) + "S" : Math.abs(lat) + "N";
        String lon_s = lon < 0 ? Math.abs(lon) + "W" : Math.abs(lon) + "E";
        // An empty direction becomes a single space, which the trim at the end turns back into
        // empty text.
        if (StringFacs.isEmpty(move_dir)) {
            move_dir = " ";
        }
        weizhiText.setText(lat_s + "," + lon_s);
        speedText.setText(speed + " (m/s)");
        qiyaText.setText(pressure + " (hPa)");
        movespeedText.setText(power);
        if (StringFacs.isEmpty(sets)) {
            qijifengquanText.setVisibility(View.GONE);
            qijifengquanText_tv.setVisibility(View.GONE);
        } else {
            qijifengquanText.setText(sets);
            qijifengquanText.setVisibility(View.VISIBLE);
            qijifengquanText_tv.setVisibility(View.VISIBLE);
        }
        angleText.setText("" + move_dir.trim());
    }


}
