/*
 * Describes one port: an integer id and level, an English and a Chinese name, an ISO3 code, its
 * coordinates, and one attached FiveWeather entry. Every value is reached through a plain getter
 * and setter.
 */
package com.priviren.oceanfishery.fish.Model;

public class PortInfo {

    private int portId;
    private String portName;
    /**
     * Longitude and latitude are boxed Floats, so missing coordinates stay null. Unboxing either
     * to float without a check throws a NullPointerException.
     */
    private Float portLon;
    private Float portLat;
    /**
     * This is a primitive int, so it reads 0 when no level was set.
     */
    private int portLevel;
    private String portNameCN;
    private String portIso3;

    /**
     * This is a single weather entry, not a list, and it is null until setFiveWeather is called.
     */
    private FiveWeather fiveWeather;
    public int getPortId() {
        return portId;
    }

    public void setPortId(int portId) {
        this.portId = portId;
    }

    public String getPortName() {
        return portName;
    }

    public void setPortName(String portName) {
        this.portName = portName;
    }

    public Float getPortLon() {
        return portLon;
    }

    public void setPortLon(Float portLon) {
        this.portLon = portLon;
    }

    public Float getPortLat() {
        return portLat;
    }

    public void setPortLat(Float portLat) {
        this.portLat = portLat;
    }

    public int getPortLevel() {
        return portLevel;
    }

    public void setPortLevel(int portLevel) {
        this.portLevel = portLevel;
    }

    public String getPortNameCN() {
        return portNameCN;
    }

    public void setPortNameCN(String portNameCN) {
        this.portNameCN = portNameCN;
    }

    public String getPortIso3() {
        return portIso3;
    }

    public void setPortIso3(String portIso3) {
        this.portIso3 = portIso3;
    }

    public FiveWeather getFiveWeather() {
        return fiveWeather;
    }

    public void setFiveWeather(FiveWeather fiveWeather) {
        this.fiveWeather = fiveWeather;
    }



}
