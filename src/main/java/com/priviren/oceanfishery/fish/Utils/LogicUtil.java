/*
 * Lookup and small helpers shared by the map code. Ship searches compare MMSI strings without
 * regard to case and stop at the first match, whether the ships sit in a plain list or are
 * attached to map markers as their object. The resource helpers turn names into ids through
 * getIdentifier, where 0 means not found. isEmpty treats null, empty and whitespace-only text
 * alike.
 */
package com.priviren.oceanfishery.fish.Utils;

import android.content.Context;

import com.amap.api.maps.model.Marker;
import com.priviren.oceanfishery.fish.Model.Ship;
import com.priviren.oceanfishery.fish.Model.TileLayerUrlInfo;

import java.util.Iterator;
import java.util.List;

/**
 * 逻辑处理相关通用类
 *
 */
public class LogicUtil {

    /**
     * 判断船只唯一标识是否存在于船舶列表中
     *
     * @param mmsi  要查找的MMSI
     * @param ships 船舶信息列表
     */

    public static boolean ifShipInList(String mmsi, List<Ship> ships) {
        // A null mmsi never matches, because equalsIgnoreCase(null) returns false; a ship whose
        // getMMSI is null throws NullPointerException here.
        for (Ship ship : ships) {
            if (ship.getMMSI().equalsIgnoreCase(mmsi)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断船只唯一标识是否存在于Marker列表中
     *
     * @param mmsi    要查找的MMSI
     * @param markers 船舶Marker列表
     */
    public static Marker getShipMarkerIfExist(String mmsi, List<Marker> markers) {
        for (Marker marker : markers) {
            // Markers with no attached object are skipped; an attached object of another type
            // throws ClassCastException on this cast.
            Ship ship = (Ship) marker.getObject();
            if (ship != null && ship.getMMSI().equalsIgnoreCase(mmsi)) {
                return marker;
            }
        }

        return null;
    }

    /**
     * 判断船只唯一标识是否存在于船舶列表中
     *
     * @param mmsi  要查找的MMSI
     * @param ships 船舶信息列表
     */
    public static Ship getShipIfExist(String mmsi, List<Ship> ships) {
        // Returns the first ship with a matching MMSI; later duplicates are never reached.
        for (Ship ship : ships) {
            if (ship.getMMSI().equalsIgnoreCase(mmsi)) {
                return ship;
            }
        }

        return null;
    }

    /**
     * 根据船只的唯一标识进行删除
     *
     * @param ships 船舶信息列表
     * @param mmsi  要删除的船舶MMSI
     */
    public static void removeShipByMMSI(List<Ship> ships, String mmsi) {
        // Removing through the iterator changes the list during the loop without
        // ConcurrentModificationException; the break means only the first matching ship is
        // removed.
        Iterator<Ship> itrShips = ships.iterator();
        while (itrShips.hasNext()) {
            if (itrShips.next().getMMSI().equalsIgnoreCase(mmsi)) {
                itrShips.remove();
                break;
            }
        }
    }

    /**
     * 根据国家名称返回对应的国旗ICON资源标识
     *
     * @param context     上下文引用
     * @param countryName 国家名称
     * @return 国旗ICON资源标识
     */
    public static int getMipmapResourceId(Context context, String countryName) {
        int countryIconResourceId;
        String defaultCountryIcon = "lianheguo";
        try {

            // getIdentifier returns 0 when no mipmap has that name, such as a country with no
            // bundled flag, so the default icon is looked up instead.
            countryIconResourceId = context.getResources().getIdentifier(
                    countryName, "mipmap", context.getPackageName());
            if (countryIconResourceId == 0) {
                countryIconResourceId = context.getResources().getIdentifier(
                        defaultCountryIcon, "mipmap", context.getPackageName());
            }
            return countryIconResourceId;

        } catch (Exception ex) {
        }
        // Reached only when the lookup above threw; the same default lookup runs again outside the
        // try, so an exception here reaches the caller.
        countryIconResourceId = context.getResources().getIdentifier(
                defaultCountryIcon, "mipmap", context.getPackageName());
        return countryIconResourceId;
    }

    /**
     * 判断瓦片图层在本地缓存中是否存在
     *
     * @param tileLayerUrlInfos 本地缓存的瓦片图层配置信息
     * @param dataName          地名
     * @param dataType          类型标识 e.g.ship（船舶分布） viewer（地图图层）
     * @return 匹配的瓦片图层配置信息，不存在时返回null
     */
    public static TileLayerUrlInfo getTileLayerUrlInfoIfExist(List<TileLayerUrlInfo> tileLayerUrlInfos, String dataName, String dataType) {

        // Both name and type must match, ignoring case; a null dataName or dataType never matches.
        for (TileLayerUrlInfo tileLayerUrlInfo : tileLayerUrlInfos) {
            if (tileLayerUrlInfo.getDataname().equalsIgnoreCase(dataName)
                    && tileLayerUrlInfo.getDatatype().equalsIgnoreCase(dataType)) {
                return tileLayerUrlInfo;
            }
        }

        return null;
    }

    /**
     * Returns 0 both for an unknown drawable name and when the lookup throws, so callers can treat
     * 0 as no resource.
     */
    public static int getDrawableResourceId(Context context, String resource) {
        int resourceId = 0;
        try {
            resourceId = context.getResources().getIdentifier(resource,
                    "drawable", context.getPackageName());
            return resourceId;
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * Returns true for null, "" and text such as "  " that trims to nothing; " a " returns false.
     */
    public static boolean isEmpty(String text) {
        if (text == null) {
            return true;
        }
        if (text.length() == 0) {
            return true;
        }
        if (text.trim().length() == 0) {
            return true;
        }
        return false;
    }


}
