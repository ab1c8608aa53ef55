/*
 * Maps a Chinese weather description to a weather-type code, and a type code to a mipmap icon id,
 * so the result of getImgType can be passed to getImgId. getInstance hands out one shared
 * instance, and the class keeps no other state.
 */
package com.priviren.oceanfishery.fish.Utils;

import com.priviren.oceanfishery.R;

import java.util.HashMap;
import java.util.Map;

public class WeatherImgUtils {

    /**
     * Volatile, so a thread that reads a non-null reference sees a fully built instance.
     */
    private static volatile WeatherImgUtils weatherImgUtils ;

    /**
     * Builds the instance while the field is still null, then returns it; the lock object is
     * DateUtil.class, which it shares with any other code locking on that class.
     */
    public static WeatherImgUtils getInstance() {
        if (weatherImgUtils == null) {
            synchronized (DateUtil.class) {
                weatherImgUtils = new WeatherImgUtils();
            }
        }
        return weatherImgUtils;
    }

    public String getImgType(String key) {
        // Writes every incoming key to standard output.
        System.out.println("key=-="+key);
        // The map is rebuilt on each call; several descriptions share one type, such as the four
        // wind strengths all mapping to WIND and the three freezing grades to HAIL.
        Map<String, String> imgMap = new HashMap<>();
        imgMap.put("晴朗","CLEAR_DAY");
        imgMap.put("微风晴","CLEAR_DAY");
        imgMap.put("少云","PARTLY_CLOUDY_DAY");
        imgMap.put("轻度阴天","CLOUDY");
        imgMap.put("阴天","CLOUDY");
        imgMap.put("重度阴天","CLOUDY");
        imgMap.put("小雨","LIGHT_RAIN");
        imgMap.put("中雨","MODERATE_RAIN");
        imgMap.put("大雨","HEAVY_RAIN");
        imgMap.put("暴雨","STORM_RAIN");
        imgMap.put("小雪","LIGHT_SNOW");
        imgMap.put("中雪","MODERATE_SNOW");
        imgMap.put("大雪","HEAVY_SNOW");
        imgMap.put("暴雪","STORM_SNOW");
        imgMap.put("和风","WIND");
        imgMap.put("强风","WIND");
        imgMap.put("大风","WIND");
        imgMap.put("烈风","WIND");
        imgMap.put("轻度雾霾","LIGHT_HAZE");
        imgMap.put("中度雾霾","MODERATE_HAZE");
        imgMap.put("重度雾霾","HEAVY_HAZE");
        imgMap.put("轻度冰冻","HAIL");
        imgMap.put("中度冰冻","HAIL");
        imgMap.put("重度冰冻","HAIL");
        // Unknown keys, including null, which HashMap accepts as a lookup key, fall back to
        // CLEAR_DAY.
        if(!imgMap.containsKey(key)){
            return "CLEAR_DAY";
        }else {
            return imgMap.get(key);
        }

    }

    /**
     * Several types share an icon, and any type not named in a case goes to day00 like the clear
     * ones; a null type throws NullPointerException because the switch is on a String.
     */
    public int getImgId(String imgType) {
        switch (imgType) {
            case "PARTLY_CLOUDY_DAY":
            case "PARTLY_CLOUDY_NIGHT":
                return (R.mipmap.day01);
            case "CLOUDY":
                return (R.mipmap.day03);
            case "LIGHT_HAZE":
            case "MODERATE_HAZE":
            case "HEAVY_HAZE":
                return (R.mipmap.day04);
            case "LIGHT_RAIN":
                return (R.mipmap.day07);
            case "MODERATE_RAIN":
                return (R.mipmap.day08);
            case "HEAVY_RAIN":
                return (R.mipmap.day09);
            case "STORM_RAIN":
                return (R.mipmap.day10);
            case "FOG":
                return (R.mipmap.day11);
            case "LIGHT_SNOW":
            case "SLEET":
                return (R.mipmap.day12);
            case "MODERATE_SNOW":
                return (R.mipmap.day13);
            case "HEAVY_SNOW":
                return (R.mipmap.day14);
            case "STORM_SNOW":
            case "HAIL":
                return (R.mipmap.day15);
            case "DUST":
            case "SAND":
            case "WIND":
                return (R.mipmap.day16);
            case "THUNDER_SHOWER":
                return (R.mipmap.day19);
            case "CLEAR_DAY":
            case "CLEAR_NIGHT":
            default:
                return (R.mipmap.day00);
        }
    }

}
