package com.priviren.oceanfishery.fish.Model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 图层状态模型
 */
public class LayerStatusModel extends DataSupport {
    // LitePal 不支持 List<Map<String, Boolean>>，存储为 JSON 字符串
    private String layerStatusListJson = "";

    /** 
     * 获取图层状态列表，将 JSON 字符串反序列化为对应的 Java 对象，并在解析结果为 null 时兜底返回一个空列表，防止空指针。
     *
     * 泛型在运行时会被擦除，因此用 TypeToken 的匿名子类保留 List<Map<String, Boolean>> 的类型信息。
     * */
    public List<Map<String, Boolean>> getLayerStatusList() {
        List<Map<String, Boolean>> result = null;
        // An empty string means nothing was stored, and it yields an empty list without parsing.
        if (!layerStatusListJson.isEmpty()) {
            // 把 JSON 反序列化回 List
            Type type = new TypeToken<List<Map<String, Boolean>>>() {
            }.getType();
            // The JSON text null parses to null, which the next line turns into an empty list.
            result = new Gson().fromJson(layerStatusListJson, type);
        }
        // Never returns null, so callers can iterate directly. Edits to the returned list are not
        // stored until setLayerStatusList is called.
        return result == null ? new ArrayList<>() : result;
    }

    /**
     * 保存数据方法：把 Java 对象转成 JSON 字符串，存到本对象字段中（由 LitePal 持久化）
     * JSON：是一种轻量级的数据交换格式 (例如 {"name": "my_layer", "visibility": true})
     * GSON：google开发的json解析库
     *
     * @param list 要保存的图层状态列表，为 null 时存为空串
     */
    public void setLayerStatusList(List<Map<String, Boolean>> list) {
        if (list != null) {
            layerStatusListJson = new Gson().toJson(list);
        } else {
            // Stored as "" rather than null, so the getter's isEmpty check stays valid.
            layerStatusListJson = "";
        }
    }

    /**
     * 返回当前对象内部存储的JSON字符串
     *
     * @return 返回 JSON 字符串，默认空串
     */
    public String getLayerStatusListJson() {
        return layerStatusListJson;
    }

    /**
     * 允许外部直接设置 JSON 字符串
     *
     * @param layerStatusListJson
     */
    public void setLayerStatusListJson(String layerStatusListJson) {
        // Not validated here. A malformed string fails only when getLayerStatusList parses it.
        this.layerStatusListJson = layerStatusListJson;
    }
}
