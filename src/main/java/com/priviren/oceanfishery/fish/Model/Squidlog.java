/*
 * Holds one squid fishing log entry: identifiers, start and end time and position, the activity
 * type, area, gear counts, catch figures and sea conditions. Every numeric field is boxed, so any
 * of them can be null, and a caller that unboxes one must check for null first. Each getter and
 * setter reads or writes one field, with no checks or derived values. SquidTimeComparator orders
 * these entries by ENDTIME.
 */
package com.priviren.oceanfishery.fish.Model;

import java.io.Serializable;

/**
 * Serializable lets whole entries go through Java serialization. Every field type here is a String
 * or a boxed number, and each of those is serializable as well.
 */
public class Squidlog implements Serializable {
    /**
     * ID and PID are independent strings, and this class does not link or validate them.
     */
    private String ID;
    private String PID;
    /**
     * STARTTIME and ENDTIME are Long and are kept exactly as given. This class checks neither
     * their unit nor that the end comes after the start.
     */
    private Long STARTTIME;
    /**
     * The start and end positions are separate boxed Doubles, so a point can be half set, with one
     * coordinate null.
     */
    private Double STARTLON;
    private Double STARTLAT;
    /**
     * SquidTimeComparator unboxes this field, so entries sorted with it need a non-null ENDTIME.
     */
    private Long ENDTIME;
    private Double ENDLON;
    private Double ENDLAT;
    /**
     * Stored as a raw string, with no check against a fixed set of activity types.
     */
    private String ACTIVITYTYPE;// 作业方式
    /**
     * Area, LightsNum and the wind and water fields use mixed-case names. Their setters take
     * lower-case parameters and so assign without this.
     */
    private String Area;
    private Integer LightsNum; // 灯具组数
    /**
     * The machine fields and the hand fields are kept side by side, and nothing here requires only
     * one group to be filled for a given ACTIVITYTYPE.
     */
    private Integer MACHINESNUM; // 机械釣机台数
    private Integer NUMPERLINE; // 每台釣机线数
    private Float MACHINEDEPTH; // 机械釣下綅深度
    private Float MACHINEOUTPUT; // 机械釣作业产量(kg)
    private Integer HANDPEOPLENUM; // 手釣釣人数
    private Float HANDDEPTH; // 手釣釣下綅深度
    private Float HANDOUTPUT; // 手釣釣作业产量(kg)
    /**
     * Set on its own and not computed here from MACHINEOUTPUT plus HANDOUTPUT, so it can disagree
     * with their sum.
     */
    private Float TOTALOUTPUT; // 总产量
    private Float AVERAGEWEIGHT; // 平均体重(kg)
    private Float AVERAGELENGTH; // 平均胴长
    /**
     * Float values with no range checks here, so a negative or NaN value would be stored as given.
     */
    private Float TOTALHOURS; // 总有效时数(h)
    private Float SST; // 海表面温度
    /**
     * The wind and water speeds and directions are Floats with no bounds enforced. This class
     * defines no unit and no reference for the directions.
     */
    private Float WindSpeed; // 风速
    private Float WindDirection; // 风向
    private Float WaterSpeed; // 水流速
    private Float WaterDirection; // 水流向
    /**
     * Free text that can be null or empty.
     */
    private String REMARK; // 备注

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

    public Long getSTARTTIME() {
        return STARTTIME;
    }

    public void setSTARTTIME(Long STARTTIME) {
        this.STARTTIME = STARTTIME;
    }

    public Double getSTARTLON() {
        return STARTLON;
    }

    public void setSTARTLON(Double STARTLON) {
        this.STARTLON = STARTLON;
    }

    public Double getSTARTLAT() {
        return STARTLAT;
    }

    public void setSTARTLAT(Double STARTLAT) {
        this.STARTLAT = STARTLAT;
    }

    public Long getENDTIME() {
        return ENDTIME;
    }

    public void setENDTIME(Long ENDTIME) {
        this.ENDTIME = ENDTIME;
    }

    public Double getENDLON() {
        return ENDLON;
    }

    public void setENDLON(Double ENDLON) {
        this.ENDLON = ENDLON;
    }

    public Double getENDLAT() {
        return ENDLAT;
    }

    public void setENDLAT(Double ENDLAT) {
        this.ENDLAT = ENDLAT;
    }

    public String getACTIVITYTYPE() {
        return ACTIVITYTYPE;
    }

    public void setACTIVITYTYPE(String ACTIVITYTYPE) {
        this.ACTIVITYTYPE = ACTIVITYTYPE;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public Integer getLightsNum() {
        return LightsNum;
    }

    public void setLightsNum(Integer lightsNum) {
        LightsNum = lightsNum;
    }

    public Integer getMACHINESNUM() {
        return MACHINESNUM;
    }

    public void setMACHINESNUM(Integer MACHINESNUM) {
        this.MACHINESNUM = MACHINESNUM;
    }

    public Integer getNUMPERLINE() {
        return NUMPERLINE;
    }

    public void setNUMPERLINE(Integer NUMPERLINE) {
        this.NUMPERLINE = NUMPERLINE;
    }

    public Float getMACHINEDEPTH() {
        return MACHINEDEPTH;
    }

    public void setMACHINEDEPTH(Float MACHINEDEPTH) {
        this.MACHINEDEPTH = MACHINEDEPTH;
    }

    public Float getMACHINEOUTPUT() {
        return MACHINEOUTPUT;
    }

    public void setMACHINEOUTPUT(Float MACHINEOUTPUT) {
        this.MACHINEOUTPUT = MACHINEOUTPUT;
    }

    public Integer getHANDPEOPLENUM() {
        return HANDPEOPLENUM;
    }

    public void setHANDPEOPLENUM(Integer HANDPEOPLENUM) {
        this.HANDPEOPLENUM = HANDPEOPLENUM;
    }

    public Float getHANDDEPTH() {
        return HANDDEPTH;
    }

    public void setHANDDEPTH(Float HANDDEPTH) {
        this.HANDDEPTH = HANDDEPTH;
    }

    public Float getHANDOUTPUT() {
        return HANDOUTPUT;
    }

    public void setHANDOUTPUT(Float HANDOUTPUT) {
        this.HANDOUTPUT = HANDOUTPUT;
    }

    public Float getTOTALOUTPUT() {
        return TOTALOUTPUT;
    }

    public void setTOTALOUTPUT(Float TOTALOUTPUT) {
        this.TOTALOUTPUT = TOTALOUTPUT;
    }

    public Float getAVERAGEWEIGHT() {
        return AVERAGEWEIGHT;
    }

    public void setAVERAGEWEIGHT(Float AVERAGEWEIGHT) {
        this.AVERAGEWEIGHT = AVERAGEWEIGHT;
    }

    public Float getAVERAGELENGTH() {
        return AVERAGELENGTH;
    }

    public void setAVERAGELENGTH(Float AVERAGELENGTH) {
        this.AVERAGELENGTH = AVERAGELENGTH;
    }

    public Float getTOTALHOURS() {
        return TOTALHOURS;
    }

    public void setTOTALHOURS(Float TOTALHOURS) {
        this.TOTALHOURS = TOTALHOURS;
    }

    public Float getSST() {
        return SST;
    }

    public void setSST(Float SST) {
        this.SST = SST;
    }

    public Float getWindSpeed() {
        return WindSpeed;
    }

    public void setWindSpeed(Float windSpeed) {
        WindSpeed = windSpeed;
    }

    public Float getWindDirection() {
        return WindDirection;
    }

    public void setWindDirection(Float windDirection) {
        WindDirection = windDirection;
    }

    public Float getWaterSpeed() {
        return WaterSpeed;
    }

    public void setWaterSpeed(Float waterSpeed) {
        WaterSpeed = waterSpeed;
    }

    public Float getWaterDirection() {
        return WaterDirection;
    }

    public void setWaterDirection(Float waterDirection) {
        WaterDirection = waterDirection;
    }

    public String getREMARK() {
        return REMARK;
    }

    public void setREMARK(String REMARK) {
        this.REMARK = REMARK;
    }
}
