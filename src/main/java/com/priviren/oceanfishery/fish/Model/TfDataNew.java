/*
 * Holds a typhoon's track points. TfDataNew itself has no fields. PointsBeanX is a past point, and
 * ForecastBean.PointsBean is a forecast point. Every class is Serializable and every nested class
 * is static, so a point can be serialized without an outer instance. None declares a
 * serialVersionUID, so Java computes one from the class's structure. Adding or changing a field
 * then changes that ID, and data serialized before the change no longer reads back.
 */
package com.priviren.oceanfishery.fish.Model;

import java.io.Serializable;

/**
 * A typhoon's track: its past points (PointsBeanX) and the forecast points issued at them
 * (ForecastBean.PointsBean). The points travel to the info windows in a marker's Bundle, so they
 * are Serializable.
 */
public class TfDataNew implements Serializable {

    /**
     * A past point: time, position, strength label, wind force and speed, pressure, and movement
     * speed and direction.
     */
    public static class PointsBeanX implements Serializable {
        private String time;
        private double latitude;
        private double longitude;
        private String strong;
        private int power;
        private int speed;
        private int pressure;
        private int move_speed;
        private String move_dir;
        private int radius7;
        /**
         * Fields are read-only to callers; only deserialization fills them.
         */
        private int radius10;

        public String getTime() {
            return time;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public String getStrong() {
            return strong;
        }

        public int getPower() {
            return power;
        }

        public int getSpeed() {
            return speed;
        }

        public int getPressure() {
            return pressure;
        }

        public int getMove_speed() {
            return move_speed;
        }

        public String getMove_dir() {
            return move_dir;
        }

        public int getRadius7() {
            return radius7;
        }

        public int getRadius10() {
            return radius10;
        }

        /**
         * Holds no data of its own; it only groups PointsBean.
         */
        public static class ForecastBean implements Serializable {
            /**
             * Same position and strength fields as PointsBeanX, without movement or radii.
             */
            public static class PointsBean implements Serializable {
                private String time;
                private double latitude;
                private double longitude;
                private String strong;
                private int power;
                private int speed;
                private int pressure;
                private String sets;

                public String getTime() {
                    return time;
                }

                public double getLatitude() {
                    return latitude;
                }

                public double getLongitude() {
                    return longitude;
                }

                public String getStrong() {
                    return strong;
                }

                public int getPower() {
                    return power;
                }

                public int getSpeed() {
                    return speed;
                }

                public int getPressure() {
                    return pressure;
                }

                public String getSets() {
                    return sets;
                }
            }
        }
    }
}
