/*
 * Holds one weather entry: a date, a temperature, a wind direction, a wind speed and a picture id.
 * All of these are strings, so units and formats come from whoever fills the object.
 */
package com.priviren.oceanfishery.fish.Model;

public class FiveWeather {

    /**
     * Gson maps by field name, so this field reads a JSON key spelled Date. Bean-style tools that
     * go through getDate/setDate see the property as date.
     */
    private String Date;
    private String tempernateValue;
    private String winddirectionValue;
    private String windSpeedValue;
    /**
     * This is only an id string; the object holds no image itself.
     */
    private String pictureId;

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }

    public String getTempernateValue() {
        return tempernateValue;
    }

    public void setTempernateValue(String tempernateValue) {
        this.tempernateValue = tempernateValue;
    }

    public String getWinddirectionValue() {
        return winddirectionValue;
    }

    public void setWinddirectionValue(String winddirectionValue) {
        this.winddirectionValue = winddirectionValue;
    }

    public String getWindSpeedValue() {
        return windSpeedValue;
    }

    public void setWindSpeedValue(String windSpeedValue) {
        this.windSpeedValue = windSpeedValue;
    }

    public String getPictureId() {
        return pictureId;
    }

    public void setPictureId(String pictureId) {
        this.pictureId = pictureId;
    }
}
