package com.priviren.oceanfishery.fish.Model;

import com.google.gson.Gson;

import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 图层数据表（已适配 LitePal 数据库）
 *
 * 通过继承 org.litepal.crud.DataSupport，该类获得 LitePal 提供的数据库操作能力，
 * 包括数据的增（save）、删（delete）、改（update）、查（find）。
 */
public class LayerModel extends DataSupport { // 继承 LitePal 的 DataSupport，即「LitePal 数据库操作入口」
    // Map<String, String> 无法被数据库字段识别，存储时先转成 JSON 字符串
    private String layeTypeMapJson; // 对应数据库表的一个字段，存储 JSON 字符串
    /**
     * 把存储的 JSON 字符串反序列化为 Map
     *
     * @return 返回反序列化的 Map 对象，字符串为空时返回 null
     */
    public Map<String, String> getLayeTypeMap() {
        // 如果字符串为空，直接返回 null
        if (layeTypeMapJson == null || layeTypeMapJson.isEmpty()) {
            // Both null and an empty string read back as null, not as an empty map. The parse uses
            // a raw Map, so values are strings only if the JSON came from setLayeTypeMap.
            return null;
        }
        // 进行 JSON 反序列化
        return new Gson().fromJson(layeTypeMapJson, Map.class);
    }

    /**
     * 保存数据方法：把 Java 对象转成 JSON 字符串，存到本对象字段中（由 LitePal 持久化）
     * JSON：是一种轻量级的数据交换格式 (例如 {"name": "my_layer", "visibility": true})
     * GSON：google开发的json解析库
     *
     * @param map 要保存的 Map 数据，作为参数传给该方法
     */
    public void setLayeTypeMap(Map<String, String> map) {
        // 如果传入的 map 为空，就直接清空字符串并返回
        if (map == null) {
            // A null map clears the stored JSON, and getLayeTypeMap then returns null.
            this.layeTypeMapJson = null;
            return;
        }
        // 将 Map 对象序列化为 JSON 字符串
        this.layeTypeMapJson = new Gson().toJson(map);
    }

    /**
     * 返回当前对象内部存储的JSON字符串
     *
     * @return 返回 JSON 字符串，默认 null
     */
    public String getLayeTypeMapJson() {
        // Raw stored text, possibly null. This is the column LitePal persists.
        return layeTypeMapJson;
    }

    /**
     * 允许外部直接设置 JSON 字符串
     *
     * @param layeTypeMapJson
     */
    public void setLayeTypeMapJson(String layeTypeMapJson) {
        // Not validated here. Malformed JSON fails only later, when getLayeTypeMap parses it.
        this.layeTypeMapJson = layeTypeMapJson;
    }

}
