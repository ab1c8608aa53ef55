package com.priviren.oceanfishery.fish.Model;

import java.util.Comparator;

public class SquidTimeComparator implements Comparator<Squidlog> {
    @Override
    public int compare(Squidlog o1, Squidlog o2) {
        // Larger ENDTIME sorts first. A null ENDTIME throws on unboxing. This never returns 0, so
        // equal end times compare as 1.
        return o1.getENDTIME() - o2.getENDTIME() > 0 ? -1 : 1;
    }
}
