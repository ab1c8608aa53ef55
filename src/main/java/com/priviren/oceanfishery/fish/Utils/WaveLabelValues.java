/*
 * Converts palette indices of wave colour bands into the wave values printed on labels, with
 * BOUNDARY_VALUES[i - 1] serving as the lower threshold of band i.
 */
package com.priviren.oceanfishery.fish.Utils;

final class WaveLabelValues {
    static final double[] BOUNDARY_VALUES = {
            0.5d, 1.0d, 1.5d, 2.0d, 2.5d, 3.0d, 3.5d,
            4.0d, 4.5d, 5.0d, 5.5d, 6.0d, 6.5d, 7.0d, 10.0d
    };

    private WaveLabelValues() {
    }

    static double boundaryValue(int firstPaletteIndex, int secondPaletteIndex) {
        // A boundary takes the higher band's lower threshold: bands 3 and 4 give
        // BOUNDARY_VALUES[3], which is 2.0.
        int index = Math.max(firstPaletteIndex, secondPaletteIndex);
        if (index <= 0 || index > BOUNDARY_VALUES.length) {
            throw new IllegalArgumentException("Invalid wave boundary palette index");
        }
        return BOUNDARY_VALUES[index - 1];
    }

    static double extremumCenterValue(int paletteIndex, int direction) {
        // A maximum uses the band's upper threshold, giving 10.0 from index 14 up; a minimum uses
        // its lower threshold, which is 0.0 for band 0.
        if (direction > 0) {
            return paletteIndex >= 14 ? 10.0d : BOUNDARY_VALUES[paletteIndex];
        }
        if (direction < 0) {
            return paletteIndex == 0 ? 0.0d : BOUNDARY_VALUES[paletteIndex - 1];
        }
        throw new IllegalArgumentException("Candidate is not an extremum");
    }
}
