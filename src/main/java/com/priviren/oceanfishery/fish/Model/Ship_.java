/*
 * Models a server reply about ship positions as three levels of nested beans. The outer object
 * carries MSG, CODE and a single DATABean. The DATABean carries a total count, a success flag, an
 * error value and a list of per-ship DataBean rows. Callers reach the rows through
 * getDATA().getData(), and each level stays null until its setter is called. Apart from getTotal's
 * substitution of 0, the classes only store and return values.
 */
package com.priviren.oceanfishery.fish.Model;

import com.priviren.oceanfishery.fish.Utils.StringFacs;

import java.util.List;

public class Ship_ {

    /**
     * MSG and CODE are kept as plain strings, and this class gives no meaning to any particular
     * value.
     */
    private String MSG;
    private String CODE;
    /**
     * The outer field is the upper-case DATA and holds one DATABean. Inside that bean the row list
     * is the lower-case data, so the two levels differ only by the case of their names.
     */
    private DATABean DATA;

    public String getMSG() {
        return MSG;
    }

    public void setMSG(String MSG) {
        this.MSG = MSG;
    }

    public String getCODE() {
        return CODE;
    }

    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public DATABean getDATA() {
        return DATA;
    }

    public void setDATA(DATABean DATA) {
        this.DATA = DATA;
    }

    /**
     * Declared static nested, so it can be created on its own without an enclosing Ship_ instance.
     */
    public static class DATABean {

        private Integer total;
        /**
         * success is a primitive boolean, so it reads false when never set. error is an untyped
         * Object that is stored with no conversion.
         */
        private boolean success;
        private Object error;
        private List<DataBean> data;

        /**
         * Returns 0 whenever StringFacs.isEmpty judges the stored total empty, and otherwise
         * returns the stored Integer itself. setTotal keeps whatever is passed, so the raw field
         * and this getter can disagree.
         */
        public Integer getTotal() {
            return StringFacs.isEmpty(total)?0:total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public Object getError() {
            return error;
        }

        public void setError(Object error) {
            this.error = error;
        }

        /**
         * Returns the stored list reference itself, so changes a caller makes to it show up in
         * this bean.
         */
        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        /**
         * One ship row in the reply. It is static, so a list of rows can be built without any
         * DATABean instance.
         */
        public static class DataBean {

            /**
             * Fields typed Object, such as the port, names, dimensions, type and country, take any
             * value as assigned. A reader must cast or convert them.
             */
            private Object destinationPort;
            private String mmsi;
            /**
             * heading, speed, rate, time and direction are int, and lon and lat are double. Each
             * therefore reads 0 when never set, which cannot be told apart from a real zero.
             */
            private int heading;
            private Object companyName;
            private Object nameCn;
            private double lon;
            private Object imo;
            private Object shipWidth;
            private Object nameEn;
            private int speed;
            private Object shipDraftDepth;
            private Object shipLength;
            private int rate;
            private Object callNumber;
            private Object areaName;
            private Object name;
            private Object shipType;
            private int time;
            private Object countryName;
            private double lat;
            /**
             * status is kept as the given String, and no set of allowed values is checked here.
             */
            private String status;
            private int direction;
            /**
             * The only field given an initializer. It starts false and changes only through
             * setSelect, so it is independent of the ship values around it.
             */
            private boolean isSelect=false;

            /**
             * The accessor pair is named isSelect and setSelect, and the setter parameter is
             * select rather than isSelect.
             */
            public boolean isSelect() {
                return isSelect;
            }

            public void setSelect(boolean select) {
                isSelect = select;
            }

            public Object getDestinationPort() {
                return destinationPort;
            }

            public void setDestinationPort(Object destinationPort) {
                this.destinationPort = destinationPort;
            }

            public String getMmsi() {
                return mmsi;
            }

            public void setMmsi(String mmsi) {
                this.mmsi = mmsi;
            }

            public int getHeading() {
                return heading;
            }

            public void setHeading(int heading) {
                this.heading = heading;
            }

            public Object getCompanyName() {
                return companyName;
            }

            public void setCompanyName(Object companyName) {
                this.companyName = companyName;
            }

            public Object getNameCn() {
                return nameCn;
            }

            public void setNameCn(Object nameCn) {
                this.nameCn = nameCn;
            }

            public double getLon() {
                return lon;
            }

            public void setLon(double lon) {
                this.lon = lon;
            }

            public Object getImo() {
                return imo;
            }

            public void setImo(Object imo) {
                this.imo = imo;
            }

            public Object getShipWidth() {
                return shipWidth;
            }

            public void setShipWidth(Object shipWidth) {
                this.shipWidth = shipWidth;
            }

            public Object getNameEn() {
                return nameEn;
            }

            public void setNameEn(Object nameEn) {
                this.nameEn = nameEn;
            }

            public int getSpeed() {
                return speed;
            }

            public void setSpeed(int speed) {
                this.speed = speed;
            }

            public Object getShipDraftDepth() {
                return shipDraftDepth;
            }

            public void setShipDraftDepth(Object shipDraftDepth) {
                this.shipDraftDepth = shipDraftDepth;
            }

            public Object getShipLength() {
                return shipLength;
            }

            public void setShipLength(Object shipLength) {
                this.shipLength = shipLength;
            }

            public int getRate() {
                return rate;
            }

            public void setRate(int rate) {
                this.rate = rate;
            }

            public Object getCallNumber() {
                return callNumber;
            }

            public void setCallNumber(Object callNumber) {
                this.callNumber = callNumber;
            }

            public Object getAreaName() {
                return areaName;
            }

            public void setAreaName(Object areaName) {
                this.areaName = areaName;
            }

            public Object getName() {
                return name;
            }

            public void setName(Object name) {
                this.name = name;
            }

            public Object getShipType() {
                return shipType;
            }

            public void setShipType(Object shipType) {
                this.shipType = shipType;
            }

            /**
             * time is an int, so values beyond the int range cannot be stored here.
             */
            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public Object getCountryName() {
                return countryName;
            }

            public void setCountryName(Object countryName) {
                this.countryName = countryName;
            }

            public double getLat() {
                return lat;
            }

            public void setLat(double lat) {
                this.lat = lat;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public int getDirection() {
                return direction;
            }

            public void setDirection(int direction) {
                this.direction = direction;
            }
        }
    }
}
