/*
 * Gson fills the private fields by their names, with no setters. The answer nests a result list,
 * then points, time steps and depth layers. Each level exposes its list through a getter. A key
 * missing from the JSON leaves its list null and its number 0.
 */
package com.priviren.oceanfishery.fish.Model;

import java.util.List;

/**
 * Answer of the forecast query (UrlUtil.FileQuery), read with Gson: per query a result with the
 * layer's unit and missing value, and for each point its values per time step and depth layer.
 */
public class LayerDto {

    private int code;
    /**
     * One entry per query; every value beneath it is given in that entry's unit.
     */
    private List<ResultBean> result;

    public int getCode() {
        return code;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private double missingValue;
        private String unit;
        private List<PointValuesBean> pointValues;

        public double getMissingValue() {
            return missingValue;
        }

        public String getUnit() {
            return unit;
        }

        public List<PointValuesBean> getPointValues() {
            return pointValues;
        }

        public static class PointValuesBean {
            private double lat;
            private double lon;
            /**
             * Time steps in the order the server sent them.
             */
            private List<TimeValuesBean> timeValues;

            public double getLat() {
                return lat;
            }

            public double getLon() {
                return lon;
            }

            public List<TimeValuesBean> getTimeValues() {
                return timeValues;
            }

            public static class TimeValuesBean {
                /**
                 * yyyy-MM-dd HH:mm:ss
                 */
                private String time;
                private List<ZLayerValuesBean> zLayerValues;

                public String getTime() {
                    return time;
                }

                public List<ZLayerValuesBean> getZLayerValues() {
                    return zLayerValues;
                }

                public static class ZLayerValuesBean {
                    /**
                     * In the unit of the enclosing result.
                     */
                    private double value;
                    /**
                     * Degrees; 0 for layers without a direction.
                     */
                    private double direction;
                    /**
                     * The depth of the layer, e.g. "10".
                     */
                    private String zLayerName;

                    public double getValue() {
                        return value;
                    }

                    public double getDirection() {
                        return direction;
                    }

                    public String getZLayerName() {
                        return zLayerName;
                    }
                }
            }
        }
    }
}
