/*
 * Parses degree-minute coordinate strings and turns them into map LatLng objects through
 * MapConvertUtils.toAmapLatLng. convertToLatLngList splits each "lon lat" entry on one space,
 * converts both halves with dm2Double and skips any entry that fails. dm2LatLng does the same for
 * a separate longitude and latitude.
 */
package com.priviren.oceanfishery.fish.Utils;

import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LatLngConvertUtil {

    // 核心方法：将字符串经纬度数组转换成 LatLng 集合
    public static List<LatLng> convertToLatLngList(String[] lonLatArr) {
        List<LatLng> latLngList = new ArrayList<>();
        // 1. 判空处理
        if (lonLatArr == null || lonLatArr.length == 0) {
            return latLngList;
        }

        // 2. 遍历转换（循环调用工具类）
        for (String lonLat : lonLatArr) {
            LatLng latLng = convertSingleLonLat(lonLat);
            // 仅添加有效坐标（非空），避免无效数据干扰
            if (latLng != null) {
                latLngList.add(latLng);
            }
        }
        return latLngList;
    }

    // 私有方法：解析单条经纬度字符串
    private static LatLng convertSingleLonLat(String lonLatStr) {
        try {
            // 过滤空字符串
            if (lonLatStr == null || lonLatStr.trim().isEmpty()) {
                return null;
            }
            // 按空格拆分经度、纬度
            String[] arr = lonLatStr.trim().split(" ");
            // Exactly one space must separate the parts; a double space yields an empty middle
            // element and three parts, so the entry is dropped.
            if (arr.length != 2) {
                return null; // 格式错误，跳过
            }
            // 分别转换经纬度（度分转十进制）
            double lon = dm2Double(arr[0]); // 经度转换
            double lat = dm2Double(arr[1]); // 纬度转换

            // dm2Double signals failure with 0, so a (0,0) result counts as failed, and a real
            // point at exactly 0,0 is dropped too.
            if(lon==0&&lat==0){
                return null;
            }
            //再使用地图工具将wgs84坐标转成高德坐标
            return MapConvertUtils.toAmapLatLng(lon, lat);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null; // 转换失败返回null，后续过滤
    }

    // 度分格式转十进制（核心工具方法）
    public static double dm2Double(String dm) {
        // 0. 空格保护（空串/null 直接返回 0，防止越界）

        if (dm == null || dm.trim().isEmpty()) {
            return 0;
        }

        try {
            // 1. 去掉首尾空格，保证后续 substring 不用再处理边界
            dm = dm.trim();

            // 2. 原始提取度、分
            String d = dm.substring(0, dm.indexOf("°"));
            String m = dm.substring(dm.indexOf("°") + 1, dm.indexOf("′"));
            double res = Double.parseDouble(d) + Double.parseDouble(m) / 60;
            String hemisphere = dm.substring(dm.indexOf("′") + 1);
            // Only a trailing S or W, in either case, flips the sign, so "30°15′S" gives −30.25;
            // any other suffix or none keeps it positive.
            if ("S".equalsIgnoreCase(hemisphere) || "W".equalsIgnoreCase(hemisphere)) {
                res = -res;
            }
            return res;   // 明确返回值

        } catch (Exception e) {
            // 4. 出现任何解析异常都返回 0，避免影响主流程
            e.printStackTrace();
            return 0;
        }
    }

    /*
     * 方法二：基于度分格式的字符串坐标经度标准方式，转换成高德地图经纬度
     */
    public static LatLng dm2LatLng(String longitude, String latitude) {
        double lon = dm2Double(longitude);
        double lat = dm2Double(latitude);

        // Same (0,0) rule as convertSingleLonLat, but here the null goes back to the caller.
        if(lon==0&&lat==0){
            return null;
        }

        //再使用地图工具将wgs84坐标转成高德的
        return MapConvertUtils.toAmapLatLng(lon, lat);

    }

}
