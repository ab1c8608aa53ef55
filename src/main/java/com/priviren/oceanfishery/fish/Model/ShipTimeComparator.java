package com.priviren.oceanfishery.fish.Model;

import java.util.Comparator;

public class ShipTimeComparator implements Comparator<Ship> {
    @Override
    public int compare(Ship o1, Ship o2) {
        // Null TIME sorts last, and larger TIME sorts first. Equal or both null times compare as 0.
        if (o1.getTIME() == null) return o2.getTIME() == null ? 0 : 1;
        if (o2.getTIME() == null) return -1;
        return Long.compare(o2.getTIME(), o1.getTIME());
    }
}
