/*
 * A LitePal-persisted, Serializable record for one AIS vessel. It holds identity fields (MMSI,
 * names, call sign, country), position with region codes, course and speed, and type codes. It
 * also keeps dimensions, a status, an area name, a millisecond timestamp and a PID code. No
 * serialVersionUID is declared, so Java computes one from the class shape, and changing the fields
 * makes older serialized forms unreadable. The getters and setters store and return values without
 * any conversion.
 */
package com.priviren.oceanfishery.fish.Model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 船舶实体类，已适配 LitePal
 * implements Serializable 支持序列化的接口（让对象能存起来）
 *
 * 通过继承 org.litepal.crud.DataSupport，该类获得 LitePal 提供的数据库操作能力，
 * 包括数据的增（save）、删（delete）、改（update）、查（find）。
 */
public class Ship extends DataSupport implements Serializable {
    //AIS vessel ships
    private String MMSI;// VARCHAR(11)-船舶MMSI号，唯一码
    /**
     * LON and LAT are boxed Doubles and may be null. Unboxing them without a check throws a
     * NullPointerException.
     */
    private Double LON;// DOUBLE(53,2)-经度
    private String LONREGION;// VARCHAR(10)-经度    所在经度区，如W1，E2，等等，1-6
    private Double LAT;// DOUBLE(53,2)-纬度
    private String LATREGION;// VARCHAR(10)-纬度    所在纬度区，如N1，S2，等等，1-10
    /**
     * Unlike SPEED, this is a primitive float, so a missing value reads 0 and can't be told apart
     * from a real course of 0. SPEED is boxed and can stay null.
     */
    private float DIRECTION;// DOUBLE(53,2)-航向 ,角度，此值为0~359的整数等
    private Float SPEED;// DOUBLE(53,2)-实时船速
    private String SHIPTYPE;// VARCHAR(16)-船舶类型    目前为空串
    private String AISSHIPTYPE;//VARCHAR (20) -AIS船舶类型    目前为船舶类型的代码---数值--
    private String SHIPTYPE_CODE;//VARCHAR (20) -船舶类型代码  目前为船舶类型的代码--字母--
    private String REGCOUNTRY;//VARCHAR(40)-船舶类型描述  和SHIPTYPE_CODE对应  比如TUG 是描述ship types
    private String SHIPLEN;//VARCHAR(10)-船长    目前为0
    private String COUNTRYCODE;//VARCHAR(10)-国家代码  所属国家的三位编码--CHN
    private String COUNTRYENAME;//VARCHAR(10)-国家描述    中国--
    private String SHIPENAME;//VARCHAR(30)-船名英文
    private String STATUS;//VARCHAR(10)-状态    目前为空串，未来有具体的状态
    private String SHIPCALL;//VARCHAR(10)-配送中心编码
    private String SHIPNAME;//VARCHAR(30)-船名中文
    private String SHIPWIDTH;//VARCHAR (40)-船宽
    /**
     * This field is kept separately from SHIPLEN. The two are stored independently, and nothing
     * here keeps them in step.
     */
    private String SHIPLENGTH;//VARCHAR (40)-船长
    private String AREANAME;//VARCHAR (20)-大类名称
    /**
     * This is a boxed Long, so it can be null, and assigning it to a long without a check throws.
     */
    private Long TIME;//time    时间时间戳毫秒值  用new Date(时间戳)获得具体时间
    private String PID;//VARCHAR (10) -监控平台负责人编码

    /**
     * The no-argument constructor lets LitePal and Gson create an instance before they fill its
     * fields.
     */
    public Ship() {
    }

    public String getSHIPLENGTH() {
        return SHIPLENGTH;
    }

    public void setSHIPLENGTH(String SHIPLENGTH) {
        this.SHIPLENGTH = SHIPLENGTH;
    }

    public String getSHIPWIDTH() {
        return SHIPWIDTH;
    }

    public void setSHIPWIDTH(String SHIPWIDTH) {
        this.SHIPWIDTH = SHIPWIDTH;
    }

    public String getSHIPNAME() {
        return SHIPNAME;
    }

    public void setSHIPNAME(String SHIPNAME) {
        this.SHIPNAME = SHIPNAME;
    }

    /**
     * Returns the boxed value exactly as stored, which may be null.
     */
    public Long getTIME() {
        return TIME;
    }

    public void setTIME(Long TIME) {
        this.TIME = TIME;
    }

    public Double getLON() {
        return LON;
    }

    public String getLONREGION() {
        return LONREGION;
    }

    public void setLONREGION(String LONREGION) {
        this.LONREGION = LONREGION;
    }

    public Double getLAT() {
        return LAT;
    }

    public String getLATREGION() {
        return LATREGION;
    }

    public void setLATREGION(String LATREGION) {
        this.LATREGION = LATREGION;
    }

    public String getMMSI() {
        return MMSI;
    }

    public void setMMSI(String MMSI) {
        this.MMSI = MMSI;
    }

    public void setLON(Double LON) {
        this.LON = LON;
    }

    public void setLAT(Double LAT) {
        this.LAT = LAT;
    }

    public float getDIRECTION() {
        return DIRECTION;
    }

    public void setDIRECTION(float DIRECTION) {
        this.DIRECTION = DIRECTION;
    }

    /**
     * The speed may be null, so unboxing it to float needs a check first.
     */
    public Float getSPEED() {
        return SPEED;
    }

    public void setSPEED(Float SPEED) {
        this.SPEED = SPEED;
    }

    public String getSHIPTYPE() {
        return SHIPTYPE;
    }

    public void setSHIPTYPE(String SHIPTYPE) {
        this.SHIPTYPE = SHIPTYPE;
    }

    public String getAISSHIPTYPE() {
        return AISSHIPTYPE;
    }

    public void setAISSHIPTYPE(String AISSHIPTYPE) {
        this.AISSHIPTYPE = AISSHIPTYPE;
    }

    public String getSHIPTYPE_CODE() {
        return SHIPTYPE_CODE;
    }

    public void setSHIPTYPE_CODE(String SHIPTYPE_CODE) {
        this.SHIPTYPE_CODE = SHIPTYPE_CODE;
    }

    public String getAREANAME() {
        return AREANAME;
    }

    public void setAREANAME(String AREANAME) {
        this.AREANAME = AREANAME;
    }

    public String getREGCOUNTRY() {
        return REGCOUNTRY;
    }

    public void setREGCOUNTRY(String REGCOUNTRY) {
        this.REGCOUNTRY = REGCOUNTRY;
    }

    public String getSHIPLEN() {
        return SHIPLEN;
    }

    public void setSHIPLEN(String SHIPLEN) {
        this.SHIPLEN = SHIPLEN;
    }

    public String getCOUNTRYCODE() {
        return COUNTRYCODE;
    }

    public void setCOUNTRYCODE(String COUNTRYCODE) {
        this.COUNTRYCODE = COUNTRYCODE;
    }

    public String getCOUNTRYENAME() {
        return COUNTRYENAME;
    }

    public void setCOUNTRYENAME(String COUNTRYENAME) {
        this.COUNTRYENAME = COUNTRYENAME;
    }

    public String getSHIPENAME() {
        return SHIPENAME;
    }

    public void setSHIPENAME(String SHIPENAME) {
        this.SHIPENAME = SHIPENAME;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getSHIPCALL() {
        return SHIPCALL;
    }

    public void setSHIPCALL(String SHIPCALL) {
        this.SHIPCALL = SHIPCALL;
    }

    public String getPID() {
        return PID;
    }

    public void setPID(String PID) {
        this.PID = PID;
    }
}
