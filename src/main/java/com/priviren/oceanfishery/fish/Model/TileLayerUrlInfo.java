package com.priviren.oceanfishery.fish.Model;

/**
 * A tile layer's locally cached configuration, found by name and type (e.g. ship, viewer).
 */
public class TileLayerUrlInfo {

    private String dataname;
    private String datatype;

    public String getDataname() {
        return dataname;
    }

    public String getDatatype() {
        return datatype;
    }
}
