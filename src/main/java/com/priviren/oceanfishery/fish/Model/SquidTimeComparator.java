package com.priviren.oceanfishery.fish.Model;

import java.util.Comparator;

public class SquidTimeComparator implements Comparator<Squidlog> {
    @Override
    public int compare(Squidlog o1, Squidlog o2) {
        // Larger ENDTIME sorts first. A null ENDTIME throws on unboxing. Equal end times compare as 0.
        return Long.compare(o2.getENDTIME(), o1.getENDTIME());
    }
}
