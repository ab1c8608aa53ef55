/*
 * One past position of a ship: its coordinates, course, heading, speed, a status value and a
 * timestamp. Each is read and written through a plain getter and setter.
 */
package com.priviren.oceanfishery.fish.Model;

public class ShipHistoryLocation {

    private float DIRECTION;
    private float HEADING;
    /**
     * LON and LAT are boxed Doubles and can be null. The float and long fields are primitives and
     * read 0 when unset.
     */
    private Double LON;
    /**
     * Status is held as a float here, whereas Ship keeps its status as a string.
     */
    private float STATUS;
    private Double LAT;
    /**
     * This is a primitive long, unlike Ship's boxed TIME, so it is never null and can be compared
     * directly.
     */
    private long TIME;
    private float SPEED;

    public float getSPEED() {
        return SPEED;
    }

    public void setSPEED(float SPEED) {
        this.SPEED = SPEED;
    }
    public float getHEADING() {
        return HEADING;
    }

    public void setHEADING(float HEADING) {
        this.HEADING = HEADING;
    }

    public float getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(float STATUS) {
        this.STATUS = STATUS;
    }
    public float getDIRECTION() {
        return DIRECTION;
    }

    public void setDIRECTION(float DIRECTION) {
        this.DIRECTION = DIRECTION;
    }

    public long getTIME() {
        return TIME;
    }

    public void setTIME(long TIME) {
        this.TIME = TIME;
    }

    public Double getLON() {
        return LON;
    }

    public void setLON(Double LON) {
        this.LON = LON;
    }

    public Double getLAT() {
        return LAT;
    }

    public void setLAT(Double LAT) {
        this.LAT = LAT;
    }
}
