package com.priviren.oceanfishery.fish.UI.chart;

/**
 * Selects which value ChartView plots and how each sample is drawn.
 */
public enum ChartType {
    Temperature,//温度
    RainTotal,//累计降水
    WindDirection,//风向
    WindSpeed,//风速
    Forecast
}
