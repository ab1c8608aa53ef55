package com.priviren.oceanfishery.fish.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyDate {

    /**
     * Today's date as used in log file names, e.g. 2026-12-17.
     */
    public static String getFileName() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
