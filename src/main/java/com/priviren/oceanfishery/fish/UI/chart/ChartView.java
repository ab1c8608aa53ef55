/*
 * Draws one series of samples onto the canvas as a chart whose width grows with the sample count.
 * Depending on the ChartType it draws a smoothed curve with an area fill, bars, rotated arrows or
 * ring markers, then a value above each point and date or height labels along a dashed baseline.
 * onMeasure fixes the per-sample spacing wUnit, and onDraw relies on it. onDraw scans the values
 * for min and max and sets hUnit, and aqi2Y uses min and hUnit to map each value to a pixel. It
 * then builds points, passes them to CurveView.getCurvePath, and decorates each item by the same
 * index in items and points.
 */
package com.priviren.oceanfishery.fish.UI.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.Log;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Model.PointExtract;
import com.priviren.oceanfishery.fish.Utils.AppUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChartView extends CurveView {

    /**
     * Horizontal inset of the first point from the left edge.
     */
    int chartPadX;
    /**
     * Gap between the baseline and the bottom edge. Bars, the fill, guide lines and the dashed
     * baseline all end at height - chartPadY.
     */
    int chartPadY;
    int height;
    int width;
    /**
     * Horizontal distance between neighbouring points, set in onMeasure before any drawing.
     */
    int wUnit;
    Context context;
    /**
     * Added once to the second point's x, and it carries into every later point because curX
     * accumulates. The constructor sets it to 0.
     */
    int extra;
    List<ChartBase> items = null;
    List<ChartBase> rains = null;
    List<Point> points;
    double max = 0.0;
    double min = 0.0;
    /**
     * Pixels per value unit, recomputed on each onDraw and read by aqi2Y.
     */
    float hUnit = 0.0f;
    /**
     * Pixel height between the lowest and highest value.
     */
    float chartH;
    String name;

    ChartType chartType;

    /**
     * Stores the samples in reverse order, so the last element of the given list is drawn
     * leftmost. The PointExtract elements are kept as ChartBase.
     */
    public ChartView(Context context, List<PointExtract> items, ChartType chartType,String name) {
        super(context);
        this.context = context;
        this.name = name;
        this.items = new ArrayList<>();
        for (int i = items.size() - 1; i >= 0; i--) {
            this.items.add(items.get(i));
        }
        this.chartType = chartType;
        chartH = dp(60);
        chartPadX = dp(20);
        chartPadY = dp(20);
        extra = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec*2);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Spacing is 40dp, or 60dp for fewer than 10 samples. For example, 8 samples give a view
        // 480dp wide.
        wUnit = dp(40);
        if (items.size() < 10) {
            wUnit = dp(60);
        }
        // Width grows with the sample count. The height is the spec's, the one onDraw draws in.
        setMeasuredDimension(wUnit * items.size() , height);
    }

    public void setChartType(ChartType chartType) {
        this.chartType = chartType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i("mytag", "onDraw" + height + "  dp1.5==" + dp(1.5f));
        // items must be non-empty here, since item 0 seeds both min and max.
        max = items.get(0).getValue(chartType);
        min = items.get(0).getValue(chartType);
        points = new ArrayList<>();
        for (ChartBase p : items) {
            double tmp = p.getValue(chartType);
            if (tmp > max) {
                max = tmp;
            }
            if (tmp < min) {
                min = tmp;
            }
        }

        // Example: values from 18 to 24 with chartH = 60dp give 10dp per unit.
        hUnit = (float)(chartH / (max - min));

        Log.i("mytag", "height unity = " + hUnit);

        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);

        int curX = 0;
        int curY = 0;
        // Starts at 1 because the i == 1 pass also adds item 0 at chartPadX. With two or more
        // items, points then holds one entry per item, at the same index; a single item is added
        // on its own.
        if (items.size() == 1) {
            points.add(new Point(chartPadX, aqi2Y(items.get(0).getValue(chartType))));
        }
        for (int i = 1; i < items.size(); i++) {
            if (i == 1) {
                curX = chartPadX;
                curY = aqi2Y(items.get(0).getValue(chartType));
                points.add(new Point(curX, curY));
            }
            curX += wUnit;
            curY = aqi2Y(items.get(i).getValue(chartType));
            if (i == 1) {
                curX += extra;
            }
            points.add(new Point(curX, curY));
        }

        Path curvePath = getCurvePath(points);

        linePaint.setStrokeWidth(dp(1.8f));
        linePaint.setColor(Constans.COLOR_WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        // Only wind speed and temperature get a curve. The outline is stroked first. The same path
        // is then extended down to the baseline and back to the first point, so the fill drawn
        // next covers the area under the curve.
        if (chartType ==ChartType.WindSpeed || chartType ==ChartType.Temperature){

            canvas.drawPath(curvePath, linePaint);
            Point endP = points.get(points.size() - 1);
            Point orgP = points.get(0);
            curvePath.lineTo(endP.x, endP.y);
            curvePath.lineTo(endP.x, height - chartPadY);
            curvePath.lineTo(orgP.x, height - chartPadY);
            curvePath.lineTo(orgP.x, orgP.y);

            // The same RGB as Constans.COLOR_BLUE, with partial alpha.
            linePaint.setColor(0x66007ed9);
            linePaint.setStyle(Paint.Style.FILL);
            canvas.drawPath(curvePath, linePaint);
        }

        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);

        // Decoded once per draw, scaled to 13dp, and recycled after the item loop.
        Bitmap arrow = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.arrow);
        arrow = AppUtil.resizeBitmap(arrow, dp(13));

        for (int i = 0; i < items.size(); i++) {
            ChartBase item = items.get(i);
            float x = points.get(i).x;
            float y = points.get(i).y;
            mPaint.setColor(Color.WHITE);

            if (chartType == ChartType.Forecast) {
                mPaint.setColor(Color.WHITE);
                PointExtract p = (PointExtract) item;
                if (p != null) {
                    mPaint.setColor(Color.YELLOW);
                }
                drawBar(canvas, mPaint, x, y);
                mPaint.setColor(Color.WHITE);
            } else if (chartType == ChartType.RainTotal) {
                drawBar(canvas, mPaint, x, y);
            } else if (chartType ==ChartType.WindSpeed){
                try {
                    float angle = items.get(i).getAngle();
                    // Rotates a mutable copy by the item's angle in degrees and centres it using
                    // the unrotated size. The copy is recycled right away, so the shared arrow
                    // stays unrotated for the next item.
                    Bitmap rotate = arrow.copy(Bitmap.Config.ARGB_8888, true);
                    rotate = AppUtil.rotateBitmapByDegree(rotate, angle);
                    canvas.drawBitmap(rotate, x - arrow.getWidth() / 2.0f, y
                            - arrow.getHeight() / 2.0f, mPaint);
                    rotate.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // 温度描点
            if (chartType ==ChartType.Temperature){
                try {

                    mPaint.setColor(Color.WHITE);

                    Paint p = new Paint(mPaint);
                    p.setColor(Constans.COLOR_GREEN);

                    // A white 4dp disc with a green 2.5dp disc on top makes a ring marker.
                    canvas.drawCircle(x, y, dp(4), mPaint);
                    canvas.drawCircle(x, y, dp(2.5f), p);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // text above bar
            float h = 0;
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(dp(12));

            Paint p2 = new Paint(mPaint);
            p2.setColor(Color.WHITE);
            p2.setAntiAlias(true);
            p2.setTextSize(dp(13));

            mPaint.setTextSize(dp(15));
            mPaint.setFakeBoldText(true);
            mPaint.setTextSize(dp(12.5f));

            // The value sits 9dp above the point, or 15dp below it when that would fall within
            // 10dp of the top. Example: y = 15dp gives h = 6dp, which is below 10dp, so h = 30dp.
            h = y - dp(9);
            if (h < dp(10)) {
                h = y +  dp(15);
            }

            // String concatenation of a float always shows a decimal part, so 20 prints as "20.0".
            canvas.drawText("" + item.getValue(chartType), x, h, mPaint);

            // With fewer than 10 samples every item gets a bottom label and a guide line from the
            // baseline up to its value text. name must be non-null.
            if (items.size() < 10) {
                if (name.equals("海温垂向")){
                    canvas.drawText(item.getHeight(), x, height - dp(2), mPaint);
                }else {
                    canvas.drawText(item.getDate(), x, height - dp(2), mPaint);
                }
                canvas.drawLine(x, height - chartPadY, x + 1, h, mPaint);
            } else {
                // Labels every other item and always includes the last one, because i must share
                // the parity of n - 1. Example: n = 11 labels 0, 2, …, 10, and n = 12 labels 1, 3,
                // …, 11.
                if ((i - (items.size() - 1) % 2) % 2 == 0) {
                    if (name.equals("海温垂向")){
                        canvas.drawText(item.getHeight(), x, height - dp(2), mPaint);
                    }else {
                        canvas.drawText(item.getDate(), x, height - dp(2), mPaint);
                    }
                    canvas.drawLine(x, height - chartPadY, x + 1, h, mPaint);
                }
            }
        }

        arrow.recycle();

        mPaint.setTextSize(dp(14));
        mPaint.setColor(Constans.COLOR_WHITE);

        // Dash of 5 on and 5 off with phase 1, stroked 2dp wide across the full view width.
        PathEffect effects = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
        mPaint.setPathEffect(effects);
        mPaint.setColor(Constans.COLOR_WHITE);
        mPaint.setStrokeWidth(dp(2));
        canvas.drawLine(0, height - chartPadY, getWidth(), height - chartPadY,
                mPaint);

    }
    /**
     * 16dp-wide bar centred on x, from 1dp above the point down to the baseline.
     */
    private void drawBar(Canvas canvas, Paint mPaint, float x, float y) {
        canvas.drawRect(x - dp(8), y - dp(1), x + dp(8), height
                - chartPadY, mPaint);
    }

    // put aqi into y location
    private int aqi2Y(double value) {
        // The minimum value lands 5dp above the baseline and the maximum chartH higher. Example:
        // with min 18 and hUnit 10dp, 24 gives v = 60dp and y = height - 20dp - 60dp - 5dp. The
        // cast truncates toward zero.
        int v = (int) (hUnit * (value - min));
        return height - chartPadY - v-dp(5);
    }

    //yyyy-MM-dd -> MM/dd
    private String dateFormat(String dateStr) {
        // Turns "yyyy-MM-dd" into "MM/dd", and returns an empty string when parsing fails.
        String str = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd");
        try {
            Date date = sdf.parse(dateStr);
            str = sdf2.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Builds a four-vertex arrowhead around (x, y): a tip at radius r, two back corners rotated
     * 150 and 210 from it, and a notch at the centre. It is filled in COLOR_GREEN.
     */
    private void drawArrow(Canvas canvas, float x, float y, float degree) {
        float r = dp(8);
        List<float[]> arrow = new ArrayList<float[]>();
        float a = 0.0f + degree;
        arrow.add(cooCaculate(a, r));
        arrow.add(cooCaculate(150.0f + degree, r));
        arrow.add(cooCaculate(a, 0.0f));
        arrow.add(cooCaculate(210.0f + degree, r));

        Path path = new Path();
        path.moveTo(arrow.get(0)[0] + x, arrow.get(0)[1] + y);
        for (int i = 1; i < arrow.size(); i++) {
            float[] p = arrow.get(i);
            path.lineTo(p[0] + x, p[1] + y);
        }
        path.lineTo(x + arrow.get(0)[0], y + arrow.get(0)[1]);

        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Constans.COLOR_GREEN);

        canvas.drawPath(path, mPaint);
    }

    /**
     * Sine gives x and cosine gives y, so an angle of 0 points along +y, which is down on a
     * canvas.
     */
    private float[] cooCaculate(float degree, float radius) {
        float y = (float) Math.cos(degree) * radius;
        float x = (float) Math.sin(degree) * radius;
        return new float[] { x, y };
    }

    /**
     * Converts density-independent units to whole pixels through AppUtil.
     */
    private int dp(float dp) {
        return AppUtil.dip2px(context, dp);
    }

    private int sp(float sp){
        return AppUtil.sp2px(context,sp);
    }

}
