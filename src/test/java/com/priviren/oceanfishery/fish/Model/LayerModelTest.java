/*
 * Saves one row each of LayerModel (a map of layer types), LayerStatusModel (a list of
 * name-to-flag maps) and LayerOther (a list of names) through LitePal, and checks that each reads
 * back equal. It then clears two fields and saves again to check how cleared values read back.
 */
package com.priviren.oceanfishery.fish.Model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LayerModelTest {

    @Test
    public void layerTablesSaveAndReadBackTheirJson() {
        // Emptying the tables first makes get(0) the row saved here.
        DataSupport.deleteAll(LayerModel.class);
        DataSupport.deleteAll(LayerStatusModel.class);
        DataSupport.deleteAll(LayerOther.class);
        Map<String, String> types = new HashMap<>();
        types.put("wave", "1");
        LayerModel layers = new LayerModel();
        layers.setLayeTypeMap(types);
        // save() returns true when LitePal stored the row.
        assertTrue(layers.save());
        LayerStatusModel status = new LayerStatusModel();
        status.setLayerStatusList(Arrays.asList(Collections.singletonMap("wave", true), Collections.singletonMap("wind", false)));
        assertTrue(status.save());
        LayerOther other = new LayerOther();
        other.setOtherTypeList(Arrays.asList("typhoon", "port"));
        assertTrue(other.save());

        // read as LayerRestoreRunnable reads them
        List<LayerModel> layerRows = DataSupport.where("1=1").find(LayerModel.class);
        assertEquals(types, layerRows.get(0).getLayeTypeMap());
        List<Map<String, Boolean>> statusList = DataSupport.where("1=1").find(LayerStatusModel.class).get(0).getLayerStatusList();
        // The second map keeps both its place in the list and its Boolean false value.
        assertEquals(Boolean.FALSE, statusList.get(1).get("wind"));
        assertEquals(Arrays.asList("typhoon", "port"), DataSupport.where("1=1").find(LayerOther.class).get(0).getOtherTypeList());

        // cleared fields read back as null / an empty list; saving again updates the row
        layers.setLayeTypeMap(null);
        status.setLayerStatusList(null);
        assertTrue(layers.save() && status.save());
        // The two getters differ on a cleared field: the map reads back as null, but the status
        // list reads back empty.
        assertNull(DataSupport.where("1=1").find(LayerModel.class).get(0).getLayeTypeMap());
        assertTrue(DataSupport.where("1=1").find(LayerStatusModel.class).get(0).getLayerStatusList().isEmpty());
    }
}
