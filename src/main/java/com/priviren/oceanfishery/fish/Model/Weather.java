/*
 * Holds the two forecast lists of one weather result, hourly entries as HourWeather and five-day
 * entries as FiveWeather, through plain getters and setters with no checks.
 */
package com.priviren.oceanfishery.fish.Model;

import java.util.List;

public class Weather {
    private List<HourWeather> huaweiweather;
    //5天天气预测
    private List<FiveWeather> fiveweather;

    public List<HourWeather> getHuaweiweather() {
        return huaweiweather;
    }

    public void setHuaweiweather(List<HourWeather> huaweiweather) {
        this.huaweiweather = huaweiweather;
    }

    public List<FiveWeather> getFiveweather() {
        return fiveweather;
    }

    public void setFiveweather(List<FiveWeather> fiveweather) {
        this.fiveweather = fiveweather;
    }
}
