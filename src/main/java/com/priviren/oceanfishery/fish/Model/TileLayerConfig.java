/*
 * Describes one map tile layer that can be shown on a map, in one of two forms chosen by the
 * constructor. The first two constructors set layerConfigType to 0 for a single layer with one URL
 * and one zIndex. The third sets it to 1 for a group whose sub-layers are described by
 * index-matched lists of icons, URLs, zIndex values and date types. Fields that the chosen
 * constructor does not set stay null, or 0 for ints. The setters can later change any field,
 * including the type, without checking that the filled fields still match it.
 */
package com.priviren.oceanfishery.fish.Model;

import android.graphics.drawable.Drawable;

import java.util.Date;
import java.util.List;

public class TileLayerConfig {

    /**
     * 0 means the single-layer fields are in use and 1 means the sub-layer lists are. No other
     * values are set here, but setLayerConfigType accepts any int.
     */
    private int layerConfigType;

    /**
     * 图层名，如"水温"、"叶绿素"
     */
    private String layerName;

    /**
     * 图层样式缩略图 res资源ID
     */
    private int layerIconResource;

    /**
     * 图层接口资源URL，用于瓦片下载
     */
    private String layerInterfaceUrl;

    /**
     * 图层zIndex，zIndex越大的图层显示在“上面”。
     */
    private int zIndex;

    /**
     * 时间
     */
    private Date iTime;

    /**
     * 图层的id
     */
    private String layerId;

    /**
     * 图层层级
     */
    private String zLayer;

    /**
     * 时间
     */
    private String time;

    /**
     * 时间间隔
     */
    private String fgap;

    /**
     * 显示天数
     */
    private String fday;

    /**
     * 专题要素
     */
    private String dataType;

    /**
     * 下级图层样式集
     */
    private List<Drawable> subLayerIconList;

    /**
     * 下级图层接口资源URL集
     */
    private List<String> subLayerInterfaceList;

    /**
     * 下级图层接口zIndex值
     */
    private List<Integer> zIndexList;

    /**
     * 下级图层接口day值
     */
    private List<String> datetypeList;


    /**
     * The full single-layer form, which sets every single-layer field including the id, level and
     * time-window strings.
     */
    public TileLayerConfig(String layerName, int layerIconResource, String layerInterfaceUrl, Date iTime, int zIndex,
                           String layerId, String zLayer, String time, String fgap, String fday, String dataType) {
        this.layerConfigType = 0;
        this.layerName = layerName;
        this.layerIconResource = layerIconResource;
        this.layerInterfaceUrl = layerInterfaceUrl;
        this.iTime = iTime;
        this.zIndex = zIndex;
        this.layerId = layerId;
        this.zLayer = zLayer;
        this.time = time;
        this.fgap = fgap;
        this.fday = fday;
        this.dataType = dataType;
    }

    /**
     * The short single-layer form, which leaves layerId, zLayer, time, fgap, fday and dataType
     * null.
     */
    public TileLayerConfig(String layerName, int layerIconResource, String layerInterfaceUrl, Date iTime, int zIndex) {
        this.layerConfigType = 0;
        this.layerName = layerName;
        this.layerIconResource = layerIconResource;
        this.layerInterfaceUrl = layerInterfaceUrl;
        this.iTime = iTime;
        this.zIndex = zIndex;
    }

    /**
     * The grouped form. It leaves layerInterfaceUrl, layerId, zLayer, fgap and fday null and
     * zIndex at 0, so the readers of a type 1 layer must use the lists.
     */
    public TileLayerConfig(String layerName, int layerIconResource, List<Drawable> subLayerIconList, List<String> subLayerInterfaceList, Date iTime,
                           List<Integer> zIndexList,List<String> datetypeList,String time,String dataType) {
        this.layerConfigType = 1;
        this.layerName = layerName;
        this.layerIconResource = layerIconResource;
        this.subLayerIconList = subLayerIconList;
        this.subLayerInterfaceList = subLayerInterfaceList;
        this.iTime = iTime;
        this.zIndexList = zIndexList;
        this.datetypeList = datetypeList;
        this.time = time;
        this.dataType = dataType;
    }

    public int getLayerConfigType() {
        return layerConfigType;
    }

    public String getLayerName() {
        return layerName;
    }

    public int getLayerIconResource() {
        return layerIconResource;
    }

    public Date getiTime() {
        return iTime;
    }

    public String getLayerInterfaceUrl() {
        return layerInterfaceUrl;
    }

    /**
     * Returns the stored list itself, so edits made through it change this config. The other list
     * getters behave the same way.
     */
    public List<Drawable> getSubLayerIconList() {
        return subLayerIconList;
    }

    public List<String> getSubLayerInterfaceList() {
        return subLayerInterfaceList;
    }

    /**
     * Changing the type does not clear or fill any field, so the type and the populated fields can
     * disagree afterwards.
     */
    public void setLayerConfigType(int layerConfigType) {
        this.layerConfigType = layerConfigType;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public void setLayerIconResource(int layerIconResource) {
        this.layerIconResource = layerIconResource;
    }

    public void setiTime(Date iTime) {
        this.iTime = iTime;
    }

    public void setLayerInterfaceUrl(String layerInterfaceUrl) {
        this.layerInterfaceUrl = layerInterfaceUrl;
    }

    public void setSubLayerIconList(List<Drawable> subLayerIconList) {
        this.subLayerIconList = subLayerIconList;
    }

    public void setSubLayerInterfaceList(List<String> subLayerInterfaceList) {
        this.subLayerInterfaceList = subLayerInterfaceList;
    }

    /**
     * A higher zIndex draws above a lower one. For a type 1 layer this stays 0, and the
     * per-sub-layer values are in getzIndexList.
     */
    public int getzIndex() {
        return zIndex;
    }

    public void setzIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public List<Integer> getzIndexList() {
        return zIndexList;
    }

    public void setzIndexList(List<Integer> zIndexList) {
        this.zIndexList = zIndexList;
    }

    public String getLayerId() {
        return layerId;
    }

    public void setLayerId(String layerId) {
        this.layerId = layerId;
    }

    public String getzLayer() {
        return zLayer;
    }

    public void setzLayer(String zLayer) {
        this.zLayer = zLayer;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFgap() {
        return fgap;
    }

    public void setFgap(String fgap) {
        this.fgap = fgap;
    }

    public String getFday() {
        return fday;
    }

    public void setFday(String fday) {
        this.fday = fday;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public List<String> getDatetypeList() {
        return datetypeList;
    }

    public void setDatetypeList(List<String> datetypeList) {
        this.datetypeList = datetypeList;
    }
}
