/*
 * Shared constants for the app: a server host, a map centre, a request timestamp pattern, time
 * spans in milliseconds, ARGB colours used by the chart views, shared-preference names, a
 * temporary photo path, a picture size and a record limit.
 */
package com.priviren.oceanfishery.fish.UI.chart;

import android.os.Environment;

import com.amap.api.maps.model.LatLng;

public interface Constans {
    String HOST  = "http://203.0.113.10/";
    LatLng CENTER_POINT = new LatLng(31.42, 121.46);

    /**
     *  时间戳格式yyyyMMddHHmmss
     */
    String TIME_FORMAT_REQUEST = "yyyyMMddHHmmss";


    /**
     * Two hours in milliseconds: 7,200,000.
     */
    long TIME_RADER_SPAN_MAX = 60 * 60 * 1000 * 2;

    /**
     * One minute in milliseconds: 60,000.
     */
    long MIN = 60 * 1000;

    int COLOR_BG = 0xffe5e3e0;
    int COLOR_WHITE = 0xffffffff;
    int COLOR_BLUE = 0xff007ed9;
    int COLOR_GREEN = 0xff34e478;
    int COLOR_GRAY = 0xff898681;
    int COLOR_BLUE_LIGHT = 0xff60acdc;

    String DEGREE_C = "℃";
    String DEGREE_ANGLE = "°";


    String SP_MAIN = "sp_main";
    String SP_FIRSHT = "first";

    double[] TRANSLATION_ERROR = new double[]{-0.00213, 0.0044199999999999995};

    /**
     * Resolved once, when the interface's fields are initialised, from the external storage
     * directory at that moment.
     */
    String SD_CARD_TEMP_PHOTO_PATH = Environment.getExternalStorageDirectory().getPath() + "/gridpatroltemp.jpg";
    float MAP_SH_SIZE = 8;

    String WEB_URL = "http://mp.weixin.qq.co m/s?__biz=MjM5NzAxNTIyNQ==&mid=401313386&idx=1&sn=ebed03007d1528ef8b9b75f9883728d8&3rd=MzA3MDU4NTYzMw==&scene=6#rd";

    int PICTURE_HEIGHT = 360;
    int PICTURE_WIDTH = 640;

    int MAX_RECORDS = 10;

}
