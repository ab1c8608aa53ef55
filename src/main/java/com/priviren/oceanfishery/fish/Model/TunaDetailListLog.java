/*
 * Holds one per-species catch line of a tuna operation. TunaDetailLog keeps a list of these lines
 * in its SUB field. The counts and the weight are primitives, so unset values read as 0. FISHTYPE
 * and FISHTYPENAME are stored separately and are never derived from each other.
 */
package com.priviren.oceanfishery.fish.Model;

public class TunaDetailListLog {
    private String ID;
    private String PID;
    private String FISHTYPE;
    /**
     * TOTALNUMBER and ABANDONED are separate ints, and nothing here requires ABANDONED to stay at
     * or below TOTALNUMBER.
     */
    private int TOTALNUMBER;
    private float WEIGHT;
    private int ABANDONED;
    private String FISHTYPENAME;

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

    public String getFISHTYPE() {
        return FISHTYPE;
    }

    public void setFISHTYPE(String FISHTYPE) {
        this.FISHTYPE = FISHTYPE;
    }

    public int getTOTALNUMBER() {
        return TOTALNUMBER;
    }

    public void setTOTALNUMBER(int TOTALNUMBER) {
        this.TOTALNUMBER = TOTALNUMBER;
    }

    public float getWEIGHT() {
        return WEIGHT;
    }

    public void setWEIGHT(float WEIGHT) {
        this.WEIGHT = WEIGHT;
    }

    public int getABANDONED() {
        return ABANDONED;
    }

    public void setABANDONED(int ABANDONED) {
        this.ABANDONED = ABANDONED;
    }

    public String getFISHTYPENAME() {
        return FISHTYPENAME;
    }

    public void setFISHTYPENAME(String FISHTYPENAME) {
        this.FISHTYPENAME = FISHTYPENAME;
    }
}
