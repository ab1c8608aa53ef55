package com.priviren.oceanfishery.fish.Model;

import com.amap.api.maps.model.Marker;

import java.util.Comparator;

/**
 * Orders markers by the ShipHistoryLocation attached as each marker's object, with later TIME
 * first.
 */
public class HisLocationMarkerTimeComparator  implements Comparator<Marker> {

    @Override
    public int compare(Marker marker1, Marker marker2) {
        try{
            ShipHistoryLocation s1 = (ShipHistoryLocation) marker1.getObject();
            ShipHistoryLocation s2 = (ShipHistoryLocation) marker2.getObject();
            return Long.compare(s2.getTIME(), s1.getTIME());
        }catch(Exception e){
            // A failed cast or a missing object drops here: markers without a location sort last.
            return Boolean.compare(!(marker1.getObject() instanceof ShipHistoryLocation), !(marker2.getObject() instanceof ShipHistoryLocation));
        }

    }

}
