/*
 * Popup marker for an MPAndroidChart chart. It shows the highlighted entry's x label, its y value
 * with a unit and, when a wind direction list is supplied, a compass name. The entry's x is cast
 * to int and used as an index into xLabels and windDirectionList, so x values must be valid
 * positions in both lists.
 */
package com.priviren.oceanfishery.fish.UI.chart;

import android.content.Context;
import android.widget.TextView;

import com.priviren.oceanfishery.R;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class WeatherMarkerView extends MarkerView {

    private String unitStr;
    private TextView tvContent;
    private List<String> xLabels;

    private List<Float> windDirectionList;


    public WeatherMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        unitStr="";
        tvContent=findViewById(R.id.tv_marker_content);
    }

    public WeatherMarkerView(Context context, String unit, List<String> xLabels, List<Float> windDirectionList){
        // Inflates the marker_pop layout, then shows the unit until the first refresh.
        this(context,R.layout.marker_pop);
        tvContent.setText(unit);
        unitStr=unit;
        this.xLabels=xLabels;
        this.windDirectionList = windDirectionList;
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String text = xLabels.get((int)e.getX())+"\n"+e.getY()+unitStr;
        if(windDirectionList!=null && windDirectionList.size()>0){
            // A direction of 0 or less adds no compass text.
            if(windDirectionList.get((int)e.getX())>0){
                text += "，"+getWindDirectionText(windDirectionList.get((int)e.getX()));
            }
        }
        tvContent.setText(text);

        super.refreshContent(e, highlight);
    }

    /**
     * Picks the nearest of eight 45-degree compass points, measuring differences around the
     * circle. Ties keep the earlier entry. Example: 350 is 10 from 0 and 35 from 315, so index 0
     * wins; 22.5 ties 0 and 45 and stays at index 0.
     */
    public String getWindDirectionText(float direction){
        float angle[] = {0, 45, 90, 135, 180, 225, 270, 315};
        String text[] = {"北", "东北", "东", "东南", "南", "西南", "西", "西北"};
        int index = 0;
        float temp = Math.abs(direction-angle[0]);
        // 角度按圆周计算差值
        temp = Math.min(temp, 360 - temp);
        for (int i = 0; i < angle.length; i++) {
            float diff = Math.abs(direction-angle[i]);
            diff = Math.min(diff, 360 - diff);
            if (diff < temp) {
                index = i;
                temp = diff;
            }
        }
        return text[index];
    }

    @Override
    public MPPointF getOffset() {
        // Centres the marker horizontally on the point and places it just above.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
