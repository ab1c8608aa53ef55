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
            if(s1.getTIME()-s2.getTIME()>0){
                return -1;
            }
            else{
                // Equal times also return 1. A failed cast or a missing object drops into the
                // catch, which returns 1 as well.
                return 1;
            }
        }catch(Exception e){return 1;}

    }

}
