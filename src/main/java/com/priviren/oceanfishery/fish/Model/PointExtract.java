package com.priviren.oceanfishery.fish.Model;

import com.priviren.oceanfishery.fish.UI.chart.ChartBase;
import com.priviren.oceanfishery.fish.UI.chart.ChartType;

import java.text.SimpleDateFormat;

/**
 * One forecast value at a point, as ChartActivity extracts it from LayerDto: the time step
 * (baseDate, yyyy-MM-dd HH:mm:ss), the depth layer, the value and its direction.
 */
public class PointExtract implements ChartBase {

    private String baseDate;
    private String dataType;
    private String description;
    private int pointAngle;
    private double latitude;
    private double longitude;
    private String layerHeight;
    private int fHour;
    private String valueUnits;
    private double pointValue;

    public void setBaseDate(String baseDate) {
        this.baseDate = baseDate;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPointAngle(int pointAngle) {
        this.pointAngle = pointAngle;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLayerHeight(String layerHeight) {
        this.layerHeight = layerHeight;
    }

    public void setfHour(int fHour) {
        this.fHour = fHour;
    }

    public void setValueUnits(String valueUnits) {
        this.valueUnits = valueUnits;
    }

    public void setPointValue(double pointValue) {
        this.pointValue = pointValue;
    }

    /**
     * The direction for WindDirection, the value for every other chart type.
     */
    @Override
    public float getValue(ChartType type) {
        if (type == ChartType.WindDirection) {
            return pointAngle;
        }
        return (float) pointValue;
    }

    @Override
    public float getAngle() {
        return pointAngle;
    }

    /**
     * The time step as "dd日HH时"; baseDate as it came when it does not parse.
     */
    @Override
    public String getDate() {
        try {
            return new SimpleDateFormat("dd日HH时").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(baseDate));
        } catch (Exception e) {
            return baseDate;
        }
    }

    /**
     * The depth layer's name.
     */
    @Override
    public String getHeight() {
        return layerHeight;
    }
}
