/*
 * Holds one shared, mutable list of layer maps behind a singleton created on first getInstance.
 * getLayerNames returns that live list, so callers fill it directly, and clearLayerNames empties
 * it for every holder.
 */
package com.priviren.oceanfishery.fish.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LayerDataManager {
    private static LayerDataManager instance;
    private List<Map> mLayerNames = new ArrayList<>();

    private LayerDataManager() {}

    public static LayerDataManager getInstance() {
        if (instance == null) {
            instance = new LayerDataManager();
        }
        return instance;
    }

    public List<Map> getLayerNames() {
        return mLayerNames;
    }

    public void clearLayerNames() {
        mLayerNames.clear();
    }
}
