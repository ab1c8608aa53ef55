/*
 * Measures colour regions in a row-major width-by-height grid of palette indices, where negative
 * values mark masked cells. boundaryDepth gives each cell a chamfer distance to its region's edge,
 * and isInterior reads that array to accept cells near the deepest point of their region within a
 * window. isColorBoundary separately finds cells that touch another unmasked colour.
 */
package com.priviren.oceanfishery.fish.Utils;

import java.util.Arrays;

final class WaveLabelGeometry {
    private WaveLabelGeometry() {
    }

    // Two-pass chamfer distance to the edge of each colour region (orthogonal step 3, diagonal step 4).
    static int[] boundaryDepth(int[] source, int width, int height) {
        int[] distance = new int[source.length];
        // Every cell starts at a large sentinel that relaxation can only lower.
        Arrays.fill(distance, (width + height) * 4);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                // Masked cells get depth 0 and relax skips them, so they never join a region.
                if (source[index] < 0) {
                    distance[index] = 0;
                    continue;
                }
                // Image borders and any differing 4-neighbour, masked or not, make an edge; the
                // border tests short-circuit before any out-of-range neighbour is read.
                boolean boundary = x == 0 || y == 0 || x == width - 1 || y == height - 1
                        || source[index - 1] != source[index]
                        || source[index + 1] != source[index]
                        || source[index - width] != source[index]
                        || source[index + width] != source[index];
                if (boundary) {
                    distance[index] = 3;
                }
                // Only neighbours already visited in this pass are pulled; an edge cell at 3 gives
                // its right neighbour 6 and its lower-right diagonal 7 when those are not edges
                // themselves.
                if (x > 0) {
                    relax(distance, source, index, index - 1, 3);
                }
                if (y > 0) {
                    relax(distance, source, index, index - width, 3);
                    if (x > 0) {
                        relax(distance, source, index, index - width - 1, 4);
                    }
                    if (x + 1 < width) {
                        relax(distance, source, index, index - width + 1, 4);
                    }
                }
            }
        }
        // The reverse pass pulls from right and lower neighbours, so depth reaches a cell from
        // edges on every side.
        for (int y = height - 1; y >= 0; y--) {
            for (int x = width - 1; x >= 0; x--) {
                int index = y * width + x;
                if (x + 1 < width) {
                    relax(distance, source, index, index + 1, 3);
                }
                if (y + 1 < height) {
                    relax(distance, source, index, index + width, 3);
                    if (x > 0) {
                        relax(distance, source, index, index + width - 1, 4);
                    }
                    if (x + 1 < width) {
                        relax(distance, source, index, index + width + 1, 4);
                    }
                }
            }
        }
        return distance;
    }

    private static void relax(int[] distance, int[] source, int index, int sourceIndex, int cost) {
        // Depth never crosses into another colour or out of a masked cell.
        if (source[index] < 0 || source[index] != source[sourceIndex]) {
            return;
        }
        distance[index] = Math.min(distance[index], distance[sourceIndex] + cost);
    }

    static boolean isColorBoundary(int[] source, int width, int height, int x, int y) {
        int index = y * width + x;
        if (x < 0 || y < 0 || x >= width || y >= height || source[index] < 0) {
            return false;
        }
        // Unlike the edge test in boundaryDepth, image borders and masked neighbours do not count
        // here; only an in-range, unmasked 4-neighbour with another value does.
        return x > 0 && source[index - 1] >= 0 && source[index - 1] != source[index]
                || x + 1 < width && source[index + 1] >= 0 && source[index + 1] != source[index]
                || y > 0 && source[index - width] >= 0 && source[index - width] != source[index]
                || y + 1 < height && source[index + width] >= 0
                && source[index + width] != source[index];
    }

    static boolean isInterior(int[] source, int[] distance, int width, int height, int x, int y,
            int radius) {
        int index = y * width + x;
        if (source[index] < 0) {
            return false;
        }
        int maximum = distance[index];
        for (int yy = Math.max(0, y - radius); yy <= Math.min(height - 1, y + radius); yy++) {
            for (int xx = Math.max(0, x - radius); xx <= Math.min(width - 1, x + radius); xx++) {
                int otherIndex = yy * width + xx;
                if (source[otherIndex] == source[index]) {
                    maximum = Math.max(maximum, distance[otherIndex]);
                }
            }
        }
        // Same-colour cells anywhere in the clipped square window count, connected or not; with a
        // window maximum of 20, the cell needs a depth of at least 17.
        return distance[index] >= maximum * 0.85;
    }
}
