package com.priviren.oceanfishery.fish.Model;

/**
 * One hour of a point's weather (Weather's huaweiweather list); nothing reads its values yet.
 */
public class HourWeather {
}
