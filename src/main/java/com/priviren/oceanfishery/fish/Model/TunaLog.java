/*
 * Holds the catch totals for one operation date, RQ. The sums are boxed, so any of them may be
 * null, and RQ stays a string that is never parsed into a date.
 */
package com.priviren.oceanfishery.fish.Model;

public class TunaLog {

    /*
    RQ	作业日期
    TOTALNUMBERSUM	尾数总和
    ABANDONEDSUM	抛弃总和
    WEIGHTSUM	计重总和
     */
    private Integer TOTALNUMBERSUM;
    private Integer ABANDONEDSUM;
    /**
     * The weight total is a Float, while the count totals are Integers.
     */
    private Float WEIGHTSUM;
    private String RQ;

    public Integer getTOTALNUMBERSUM() {
        return TOTALNUMBERSUM;
    }

    public void setTOTALNUMBERSUM(Integer TOTALNUMBERSUM) {
        this.TOTALNUMBERSUM = TOTALNUMBERSUM;
    }

    public Integer getABANDONEDSUM() {
        return ABANDONEDSUM;
    }

    public void setABANDONEDSUM(Integer ABANDONEDSUM) {
        this.ABANDONEDSUM = ABANDONEDSUM;
    }

    public Float getWEIGHTSUM() {
        return WEIGHTSUM;
    }

    public void setWEIGHTSUM(Float WEIGHTSUM) {
        this.WEIGHTSUM = WEIGHTSUM;
    }

    public String getRQ() {
        return RQ;
    }

    public void setRQ(String RQ) {
        this.RQ = RQ;
    }
}
