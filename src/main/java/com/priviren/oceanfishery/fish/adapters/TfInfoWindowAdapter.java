/*
 * Builds the custom pop-up shown when a typhoon track marker is tapped on an AMap map, and hides
 * it again when the pop-up itself is tapped. Each marker carries a Bundle whose "obj" entry is
 * either a historic track point or a forecast point, next to preset name and number entries.
 * setTfViewContent copies the point's fields into that same Bundle under common keys, then reads
 * everything back from the Bundle and formats it into the layout, so both point kinds share one
 * rendering path.
 */
package com.priviren.oceanfishery.fish.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.TfDataNew;
import com.priviren.oceanfishery.fish.Utils.StringFacs;

public class TfInfoWindowAdapter implements AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener {

    private Context context;

    public TfInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A new view is inflated on every call and filled from the tapped marker's Bundle.
        View view = LayoutInflater.from(context).inflate(R.layout.map_tf_info_window, null);
        setTfViewContent(marker, view);
        return view;
    }


    @Override
    public View getInfoContents(Marker marker) {
        // The whole window comes from getInfoWindow, so no separate contents view is supplied.
        return null;
    }


    private void setTfViewContent(Marker marker, View view) {
        //台风信息
        Bundle pointTypeContent = (Bundle) marker.getObject();
        TextView tfcName = view.findViewById(R.id.tv_cnname);
        TextView tfBh = view.findViewById(R.id.tv_tfbh);
        TextView timeNameTv = view.findViewById(R.id.timename);      //预计时间(发布时间)
        TextView timeTV = view.findViewById(R.id.tv_time);       //时间
        TextView tVWeizhi = view.findViewById(R.id.tv_weizhi);        //位置
        TextView tVspeed = view.findViewById(R.id.tv_speed);          //风速
        TextView tVqiya = view.findViewById(R.id.tv_qiya);            //气压
        TextView tvMoveSpeed = view.findViewById(R.id.tv_movespeed);  //移动速度
        TextView tvQijiFengQuan = view.findViewById(R.id.tv_qijifengquan);  //风圈
        TextView tvMoveDir = view.findViewById(R.id.tv_movedir);      //移动方向

        // Historic points fill every field; the Bundle is changed in place, so the marker's object
        // keeps these keys after the first display.
        if (pointTypeContent.get("obj") instanceof TfDataNew.PointsBeanX) {
            //历史点
            TfDataNew.PointsBeanX pointsBeanX = ((TfDataNew.PointsBeanX) pointTypeContent.get("obj"));

            pointTypeContent.putString("type", "his");
            pointTypeContent.putString("time", pointsBeanX.getTime());
            pointTypeContent.putDouble("lat", pointsBeanX.getLatitude());
            pointTypeContent.putDouble("lon", pointsBeanX.getLongitude());
            pointTypeContent.putString("speed", pointsBeanX.getSpeed() + "");
            pointTypeContent.putString("move_speed", pointsBeanX.getMove_speed() + "");
            pointTypeContent.putString("move_dir", pointsBeanX.getMove_dir());
            pointTypeContent.putString("radius7", pointsBeanX.getRadius7() + "");
            pointTypeContent.putString("radius10", pointsBeanX.getRadius10() + "");
            pointTypeContent.putString("strong", pointsBeanX.getStrong());
            pointTypeContent.putString("pressure", pointsBeanX.getPressure() + "");

        } else if (pointTypeContent.get("obj") instanceof TfDataNew.PointsBeanX.ForecastBean.PointsBean) {
            TfDataNew.PointsBeanX.ForecastBean.PointsBean pointsBean = ((TfDataNew.PointsBeanX.ForecastBean.PointsBean) pointTypeContent.get("obj"));
            //预测点
            pointTypeContent.putString("type", "forecast");
            pointTypeContent.putString("time", pointsBean.getTime());
            pointTypeContent.putDouble("lat", pointsBean.getLatitude());
            pointTypeContent.putDouble("lon", pointsBean.getLongitude());
            pointTypeContent.putString("speed", pointsBean.getSpeed() + "");
            // Forecast points carry no movement or wind-circle data, so those fields show "--".
            pointTypeContent.putString("move_speed", "--");
            pointTypeContent.putString("move_dir", "--");
            pointTypeContent.putString("radius7", "--");
            pointTypeContent.putString("radius10", "--");
            pointTypeContent.putString("strong", pointsBean.getStrong());
            pointTypeContent.putString("pressure", pointsBean.getPressure() + "");


        }

        // tfbh, tfcname and tfename are never written here; whoever creates the marker must put
        // them into the Bundle, and if obj is neither point type the remaining keys must be preset
        // as well.
        String tfbh = pointTypeContent.getString("tfbh");
        String tfcname = pointTypeContent.getString("tfcname");
        // An empty Chinese name is replaced by a "no name yet" placeholder.
        if (tfcname.equals("")) {
            tfcname = "暂无名称";
        }
        String tfename = pointTypeContent.getString("tfename");

        String type = pointTypeContent.getString("type");

        String time = pointTypeContent.getString("time");
        double lat = pointTypeContent.getDouble("lat");
        double lon = pointTypeContent.getDouble("lon");
        String speed = pointTypeContent.getString("speed");
        String strong = pointTypeContent.getString("strong");
        String pressure = pointTypeContent.getString("pressure");
        String move_speed = pointTypeContent.getString("move_speed");
        String move_dir = pointTypeContent.getString("move_dir");
        String radius7 = pointTypeContent.getString("radius7");
        String radius10 = pointTypeContent.getString("radius10");

        LatLng moreInfoPosition = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);

        // The title is the English name followed by the Chinese name in parentheses.
        tfcName.setText(tfename + "(" + tfcname + ")");
        tfBh.setText(tfbh);

        // Forecast points label the time as expected time, historic points as plain time.
        if (type.equals("forecast")) {
            timeNameTv.setText("预计时间：");
        } else {
            timeNameTv.setText("时间：");
        }


        // The separator T becomes a space and the last three characters are cut, so a time ending
        // in 14:00:00 is shown ending in 14:00; the string must be at least three characters long.
        String timeStr = time.replace("T", " ");
        timeTV.setText(timeStr.substring(0,timeStr.length()-3));

        String latStr = "";
        String lonStr = "";
        String move_dirStr = "";
        // Signs become hemisphere letters: latitude -12.5 is shown as 12.5S and longitude 130.2 as
        // 130.2E.
        if (lat < 0) {
            latStr = Math.abs(lat) + "S";
        } else {
            latStr = Math.abs(lat) + "N";
        }
        if (lon < 0) {
            lonStr = Math.abs(lon) + "W";
        } else {
            lonStr = Math.abs(lon) + "E";
        }


        // An empty direction becomes a single space, which trim() below turns into empty text.
        if (StringFacs.isEmpty(move_dir)) {
            move_dirStr = " ";
        } else {
            move_dirStr = move_dir;
        }
        tVWeizhi.setText(latStr + "," + lonStr);

        // Units are appended as plain text: wind speed in m/s, pressure in hectopascals, movement
        // in km/h, and the wind-circle field shows only the radius7 value in km.
        tVspeed.setText(speed + " (m/s)");
        tVqiya.setText(pressure + " (百帕)");
        tvMoveSpeed.setText(move_speed + "(km/h)");
        tvQijiFengQuan.setText(radius7.trim() + "(km)");
        tvMoveDir.setText(move_dirStr.trim() + "");
    }


    /**
     * InfoWindow点击事件
     *
     * @param marker
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Tapping the open window simply closes it.
        marker.hideInfoWindow();
    }
}
