/*
 * Stores GPS fixes in a LitePal table and offers static helpers that write and query them. The
 * constructor records the raw and the converted coordinates, and also formats a creation time
 * once. Points can be inserted, fetched as the newest overall or for one MMSI, listed or counted
 * in an inclusive time window, and deleted before a cutoff. Every helper logs under the same
 * GPS_DB tag.
 */
package com.priviren.oceanfishery.fish.Model;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.litepal.crud.DataSupport;

/**
 * GPS轨迹点数据模型
 * 用于保存本地GPS定位数据，支持轨迹回放功能
 * 继承 DataSupport，使用 LitePal 的 save()、deleteAll()、find() 等方法
 */
public class GpsTrackPoint extends DataSupport {

    /**
     * All of the static helpers share this log tag.
     */
    private static final String TAG = "GPS_DB";

    // 主键 id
    private long id;
    private String mmsi;
    private double latitude;        // 纬度
    private double longitude;       // 经度
    private double wgs84_lat;       // WGS-84转换后纬度（保存前已转换）
    private double wgs84_lon;       // WGS-84转换后经度（保存前已转换）
    private float accuracy;         // 精度
    private long timestamp;         // 时间戳（毫秒）
    private String createdAt;       // 创建时间字符串（用于显示）

    // 无参构造函数 - LitePal 需要
    public GpsTrackPoint() {
    }

    // 有参构造函数 - 方便创建对象
    public GpsTrackPoint(String mmsi, double latitude, double longitude, double wgs84_lat, double wgs84_lon,
                         float accuracy, long timestamp) {
        this.mmsi = mmsi;
        this.latitude = latitude;
        this.longitude = longitude;
        this.wgs84_lat = wgs84_lat;
        this.wgs84_lon = wgs84_lon;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
        // The text is formatted once, in the device's default time zone. setTimestamp does not
        // update it later.
        this.createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(timestamp));
    }

    /**
     * 插入一条GPS点到数据库
     * 使用 LitePal 的 save() 方法
     */
    public static boolean insertPoint(GpsTrackPoint point) {
        // save() reports failure by returning false rather than throwing. On success, LitePal
        // assigns the row id to the id field, which the log line then reads.
        boolean result = point.save();
        if (result) {
            Log.d(TAG, "[GPS_DB] INSERT id=" + point.getId() + 
                    " WGS84=" + String.format("%.5f,%.5f", point.getWgs84_lat(), point.getWgs84_lon()) +
                    " MMSI=" + point.getMmsi());
        } else {
            Log.e(TAG, "[GPS_DB] INSERT失败 WGS84=" + String.format("%.5f,%.5f", point.getWgs84_lat(), point.getWgs84_lon()));
        }
        return result;
    }

    /**
     * 获取最新一条GPS点（无MMSI过滤）
     * 使用 LitePal 的条件查询
     */
    public static GpsTrackPoint getLatestPoint() {
        // LitePal 的 order + findFirst 组合：按 timestamp 降序取第一条
        GpsTrackPoint result = DataSupport.order("timestamp desc")
                .findFirst(GpsTrackPoint.class);
        // The result is null when the table is empty, so callers must check before using it.
        if (result != null) {
            Log.d(TAG, "[GPS_DB] 最新GPS: id=" + result.getId() + 
                    " WGS84=" + String.format("%.5f,%.5f", result.getWgs84_lat(), result.getWgs84_lon()) +
                    " 精度=" + String.format("%.1f", result.getAccuracy()) + "m" +
                    " MMSI=" + result.getMmsi());
        } else {
            Log.d(TAG, "[GPS_DB] 最新GPS: null (数据库无数据)");
        }
        return result;
    }

    /**
     * 根据MMSI获取最新GPS点
     */
    public static GpsTrackPoint getLatestPointByMmsi(String mmsi) {
        // LitePal 条件查询：where + order + findFirst
        GpsTrackPoint result = DataSupport.where("mmsi = ?", mmsi)
                .order("timestamp desc")
                .findFirst(GpsTrackPoint.class);
        // The result is null when no stored row has this MMSI.
        if (result != null) {
            Log.d(TAG, "[GPS_DB] 最新GPS(MMSI=" + mmsi + "): id=" + result.getId() + 
                    " WGS84=" + String.format("%.5f,%.5f", result.getWgs84_lat(), result.getWgs84_lon()));
        } else {
            Log.d(TAG, "[GPS_DB] 最新GPS(MMSI=" + mmsi + "): null");
        }
        return result;
    }

    /**
     * 获取指定时间范围内的所有GPS点（轨迹回放用）
     * 使用 LitePal 的 where...order...find 链式调用
     *
     * @param startTime 起始时间戳（毫秒）
     * @param endTime   结束时间戳（毫秒）
     * @return 按时间顺序排列的GPS点列表
     */
    public static List<GpsTrackPoint> getPointsBetween(long startTime, long endTime) {
        // LitePal 链式查询：条件 + 排序 + 查找
        List<GpsTrackPoint> result = DataSupport.where("timestamp >= ? and timestamp <= ?",
                        String.valueOf(startTime), String.valueOf(endTime))
                .order("timestamp asc")
                .find(GpsTrackPoint.class);
        // Both bounds are formatted to minute precision for the log only; the query itself used
        // the full millisecond values.
        Log.d(TAG, "[GPS_DB] 查询范围GPS: " + result.size() + "条"+" 范围=" + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(startTime)) + "~" + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(endTime)));
        // The list is sorted by ascending timestamp and both bounds are inclusive. Start 1000 and
        // end 2000 return points stamped 1000 through 2000, and if start is after end nothing
        // matches.
        return result;
    }

    /**
     * 获取指定时间范围内的GPS点数量
     * 使用 LitePal 的 where...count
     */
    public static int getPointCountBetween(long startTime, long endTime) {
        // This uses the same inclusive window as getPointsBetween, so for equal arguments the
        // count matches that list's size.
        int count = DataSupport.where("timestamp >= ? and timestamp <= ?",
                        String.valueOf(startTime), String.valueOf(endTime))
                .count(GpsTrackPoint.class);
        Log.d(TAG, "[GPS_DB] 统计范围GPS数量: " + count + "条");
        return count;
    }

    /**
     * 删除指定时间之前的数据（清理旧数据）
     * 使用 LitePal 的 deleteAll 方法
     */
    public static int deleteOlderThan(long timestamp) {
        // The comparison is strict. A cutoff of 5000 removes a point stamped 4999 but keeps one
        // stamped 5000, and the method returns the number of rows removed.
        int deleted = DataSupport.deleteAll(GpsTrackPoint.class, "timestamp < ?", String.valueOf(timestamp));
        Log.d(TAG, "[GPS_DB] 删除过期GPS: " + deleted + "条");
        return deleted;
    }

    // ========== Getter/Setter 方法 ==========

    public long getId() {
        // This stays 0 until save() succeeds and LitePal assigns the row id.
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMmsi() {
        return mmsi;
    }

    public void setMmsi(String mmsi) {
        this.mmsi = mmsi;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getWgs84_lat() {
        return wgs84_lat;
    }

    public void setWgs84_lat(double wgs84_lat) {
        this.wgs84_lat = wgs84_lat;
    }

    public double getWgs84_lon() {
        return wgs84_lon;
    }

    public void setWgs84_lon(double wgs84_lon) {
        this.wgs84_lon = wgs84_lon;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        // This changes only the timestamp; createdAt keeps the text the constructor produced.
        this.timestamp = timestamp;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
