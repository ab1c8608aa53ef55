/*
 * Line chart renderer that shifts every value label vertically by a fixed offset given at
 * construction, then draws it as usual.
 */
package com.priviren.oceanfishery.fish.UI.chart;

import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class WindLineChartRenderer extends LineChartRenderer {

    private final float mValueYOffset;

    public WindLineChartRenderer(float valueYOffset, LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
        mValueYOffset = valueYOffset;
    }

    @Override
    public void drawValue(Canvas c, String valueText, float x, float y, int color) {
        // A positive offset moves labels down, because canvas y grows downward.
        super.drawValue(c, valueText, x, y + mValueYOffset, color);
    }
}
