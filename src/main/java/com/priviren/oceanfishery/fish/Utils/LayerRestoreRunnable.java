/*
 * Restores saved map layers. It reads the first stored layer-status record and the first stored
 * layer-type map through LitePal. Each type whose key is set to true in any status map is copied
 * into the shared MapUtil layeTypeMap. One EventBus message is then posted for every entry in that
 * map. Each message is a HashMap with a "type" key and a "datatype" key.
 */
package com.priviren.oceanfishery.fish.Utils;

import com.priviren.oceanfishery.fish.Model.LayerModel;
import com.priviren.oceanfishery.fish.Model.LayerStatusModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

class LayerRestoreRunnable implements Runnable{
    final MapCameraChangeListener outer;
    LayerRestoreRunnable(MapCameraChangeListener outer){
        this.outer = outer;
    }
    @Override
    public void run() {
        List<LayerStatusModel> layerStatusModelList = DataSupport.where("1=1").find(LayerStatusModel.class);
        List<Map<String, Boolean>> layerStatusList = null;
        if (layerStatusModelList != null && layerStatusModelList.size() > 0) {
            LayerStatusModel layerStatusModel = layerStatusModelList.get(0);
            layerStatusList = layerStatusModel.getLayerStatusList();
            List<LayerModel> layerModelList = DataSupport.where("1=1").find(LayerModel.class);
            if (layerModelList != null && layerModelList.size() > 0) {
                LayerModel layerModel = layerModelList.get(0);
                Map<String, String> layeTypeMap = layerModel.getLayeTypeMap();
                if (!StringFacs.isEmpty(layeTypeMap)) {
                    for (Map<String, Boolean> layerStatusMap : layerStatusList) {
                        for (Map.Entry<String, String> entry : layeTypeMap.entrySet()) {
                            // A key is copied only when it is present and true in a status map.
                            // Because the outer loop visits every status map, a key enabled in any
                            // one of them is restored.
                            if (layerStatusMap.containsKey(entry.getKey()) && layerStatusMap.get(entry.getKey())) {
                                outer.mapUtil.layeTypeMap.put(entry.getKey(), entry.getValue());
                            }
                        }
                    }
                }
            }
        }
        // The loop covers the whole shared map, so entries that were present before this run are
        // announced too. When no records are stored, only those existing entries are posted.
        for (Map.Entry<String, String> entry : outer.mapUtil.layeTypeMap.entrySet()) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "open_btn2");
            System.out.println("entry.getKey()=-=" + entry.getKey());
            map.put("datatype", entry.getKey());
            EventBus.getDefault().post(map);
        }
    }
}
