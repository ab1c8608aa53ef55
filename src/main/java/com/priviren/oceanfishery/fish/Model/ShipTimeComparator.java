package com.priviren.oceanfishery.fish.Model;

import java.util.Comparator;

public class ShipTimeComparator implements Comparator<Ship> {
    @Override
    public int compare(Ship o1, Ship o2) {
        // Null TIME sorts last, and larger TIME sorts first. This never returns 0, so equal times
        // compare as 1.
        if (o1.getTIME() == null) return 1;
        if (o2.getTIME() == null) return -1;
        return o1.getTIME() - o2.getTIME() > 0 ? -1 : 1;
    }
}
