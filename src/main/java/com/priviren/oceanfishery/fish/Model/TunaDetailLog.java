/*
 * Holds one tuna fishing operation: its activity type, start time and position, hook counts, and
 * the per-species catch lines in SUB. Every scalar is a primitive, so an unset value reads 0
 * rather than null, unlike the boxed fields in Squidlog.
 */
package com.priviren.oceanfishery.fish.Model;

import java.util.List;

public class TunaDetailLog {
    private String ID;
    private String PID;
    private String ACTIVITYTYPE;
    /**
     * A long with no unit fixed here, so a missing time cannot be told apart from 0.
     */
    private long STARTTIME;
    private double STARTLON;
    private double STARTLAT;
    /**
     * TOTALHOOK and BALLSHOOKS are independent ints, and no relation between them is checked.
     */
    private int TOTALHOOK;
    private int BALLSHOOKS;
    private String ACTIVITYTYPENAME;
    /**
     * Null until setSUB is called. The getter returns the same list reference, so edits made
     * through it change this object.
     */
    private List<TunaDetailListLog> SUB;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }

    public String getACTIVITYTYPE() {
        return ACTIVITYTYPE;
    }

    public void setACTIVITYTYPE(String ACTIVITYTYPE) {
        this.ACTIVITYTYPE = ACTIVITYTYPE;
    }

    public long getSTARTTIME() {
        return STARTTIME;
    }

    public void setSTARTTIME(long STARTTIME) {
        this.STARTTIME = STARTTIME;
    }

    public double getSTARTLON() {
        return STARTLON;
    }

    public void setSTARTLON(double STARTLON) {
        this.STARTLON = STARTLON;
    }

    public double getSTARTLAT() {
        return STARTLAT;
    }

    public void setSTARTLAT(double STARTLAT) {
        this.STARTLAT = STARTLAT;
    }

    public int getTOTALHOOK() {
        return TOTALHOOK;
    }

    public void setTOTALHOOK(int TOTALHOOK) {
        this.TOTALHOOK = TOTALHOOK;
    }

    public int getBALLSHOOKS() {
        return BALLSHOOKS;
    }

    public void setBALLSHOOKS(int BALLSHOOKS) {
        this.BALLSHOOKS = BALLSHOOKS;
    }

    public String getACTIVITYTYPENAME() {
        return ACTIVITYTYPENAME;
    }

    public void setACTIVITYTYPENAME(String ACTIVITYTYPENAME) {
        this.ACTIVITYTYPENAME = ACTIVITYTYPENAME;
    }

    public List<TunaDetailListLog> getSUB() {
        return SUB;
    }

    public void setSUB(List<TunaDetailListLog> SUB) {
        this.SUB = SUB;
    }
}
