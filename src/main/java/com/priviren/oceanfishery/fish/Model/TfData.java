package com.priviren.oceanfishery.fish.Model;

/**
 * One typhoon in the typhoon list: its number, names, start time and whether it is current
 * (new_is_current "1").
 */
public class TfData {

    private String tfbh;
    private String name;
    private String ename;
    private String begin_time;
    private String new_is_current;

    public String getTfbh() {
        return tfbh;
    }

    public String getName() {
        return name;
    }

    public String getEname() {
        return ename;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getNew_is_current() {
        return new_is_current;
    }
}
