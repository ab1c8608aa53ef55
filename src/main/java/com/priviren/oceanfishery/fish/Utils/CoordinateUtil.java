/*
 * Formats decimal degrees as degrees, minutes and seconds text.
 */
package com.priviren.oceanfishery.fish.Utils;

import java.util.Locale;

public class CoordinateUtil {

    /**
     * Decimal degrees as degrees, minutes and seconds, e.g. 122.5086 gives 122°30′31″.
     */
    public static String decimalDegree2Dms(double degree) {
        // Rounding the magnitude to whole seconds first keeps each part in range. For -31.25 this
        // gives 112500 s, so 31°, 15′ and 0″, and the sign is added back as "-31°15′0″". A tiny
        // negative value that rounds to 0 still prints as "-0°0′0″".
        long totalSeconds = Math.round(Math.abs(degree) * 3600);
        return String.format(Locale.US, "%s%d°%d′%d″", degree < 0 ? "-" : "",
                totalSeconds / 3600, totalSeconds % 3600 / 60, totalSeconds % 60);
    }
}
