/*
 * One chart sample: a value per chart type, plus angle, date and height text.
 */
package com.priviren.oceanfishery.fish.UI.chart;

public interface ChartBase {

    float getValue(ChartType type);

    float getAngle();

    String getDate();

    String getHeight();
}
