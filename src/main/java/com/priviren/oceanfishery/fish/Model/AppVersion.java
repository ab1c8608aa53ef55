/*
 * Plain holder for an app version record: an integer version number, a download address, a
 * description and the update text. Each field is read and written through its own getter and
 * setter, with no checks.
 */
package com.priviren.oceanfishery.fish.Model;

public class AppVersion {
    /**
     * This is a primitive int, so a record that was never set reports version 0 rather than null.
     */
    private int NUM;
    private String DOWNURL;
    /**
     * These two fields have package access, so code in this package can read or write them without
     * the accessors.
     */
    String DESCRIBE;
    String UPDATE_CONTENT;

    public int getNUM() {
        return NUM;
    }

    public void setNUM(int NUM) {
        this.NUM = NUM;
    }


    public String getDOWNURL() {
        return DOWNURL;
    }

    public void setDOWNURL(String DOWNURL) {
        this.DOWNURL = DOWNURL;
    }


    public String getDESCRIBE() {
        return DESCRIBE;
    }

    public void setDESCRIBE(String DESCRIBE) {
        this.DESCRIBE = DESCRIBE;
    }


    public String getUPDATE_CONTENT() {
        return UPDATE_CONTENT;
    }

    public void setUPDATE_CONTENT(String UPDATE_CONTENT) {
        this.UPDATE_CONTENT = UPDATE_CONTENT;
    }


}
