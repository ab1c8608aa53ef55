package com.priviren.oceanfishery.fish.Utils;

public class StringFacs {

    /**
     * True for null, and for a value whose text is empty or only white space.
     */
    public static boolean isEmpty(Object value) {
        return value == null || value.toString().trim().length() == 0;
    }
}
