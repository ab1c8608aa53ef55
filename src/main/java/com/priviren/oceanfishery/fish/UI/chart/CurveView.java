/*
 * Builds smooth cubic Bézier paths through a list of points for subclasses to stroke or fill. For
 * each point, cavulateCurvePoints pairs it with its neighbours. caculateCurvePoint then places two
 * control points on a tangent line whose slope is that of the chord between the neighbours, at a
 * distance set by GAMMA. getCurvePath joins consecutive points with cubicTo, using the earlier
 * point's after-control and the later point's before-control. The canvas kept by onDraw is only
 * used to mark control points when isCtrlPointVisible is set.
 */
package com.priviren.oceanfishery.fish.UI.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义图表曲线View（贝塞尔曲线）
 */
public class CurveView extends View {

    /**
     * Canvas from the latest onDraw. When debug points are visible, a subclass must call
     * super.onDraw before getCurvePath so this refers to the current canvas.
     */
    private Canvas mCanvas;

    /**
     * GAMMA 参数，系数越大，切点处越平缓
     */
     static float GAMMA;


    float STEP = 16;

    /**
     * 是否显示控制点（方便调试）
     */
    private boolean isCtrlPointVisible = false;

    private Context context;
    public CurveView(Context context) {
        super(context);
        this.context=context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mCanvas=canvas;

    }


    /**
     * 设置控制点是否可见
     * @param visible 是否可见（默认不可见）
     */
    private void setCtrlPointVisible(boolean visible) {
        isCtrlPointVisible = visible;
    }

    /**
     * 按照贝塞尔曲线绘制折线
     * @param points 曲线经过的点
     * @return 绘制后的曲线Path
     */
    public Path getCurvePath(List<Point> points) {
        // points must be non-empty, because the path starts at the first point. Each segment from
        // i-1 to i uses the previous point's ctrlPointA and the current point's ctrlPointF.
        Path path = new Path();
        List<CurvePoint> curvePoints = cavulateCurvePoints(points);
        //初始点第一个点
        path.moveTo(curvePoints.get(0).mPoint.x,curvePoints.get(0).mPoint.y);
        for (int i = 1; i < points.size(); i++) {
            //前一个点
            CurvePoint c1 = curvePoints.get(i - 1);
            //当前点
            CurvePoint c2 = curvePoints.get(i);
            Point prePoint1 = c1.ctrlPointA;
            Point next1 = c2.ctrlPointF;
            Point next = c2.mPoint;
            path.cubicTo(prePoint1.x,prePoint1.y,next1.x,next1.y,next.x,next.y);

            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.FILL);

            if (isCtrlPointVisible) {
                // 绘制数据点
                mCanvas.drawCircle(next.x, next.y, 5, paint);
            }
        }
        return path;
    }

    /**
     * 计算出所有曲线上的点
     * @param points 曲线经过的点
     * @return 所有曲线上的点
     */
    private List<CurvePoint> cavulateCurvePoints(List<Point> points) {
        // For the first point get(i - 1) throws, and for the last get(i + 1) throws. Both cases
        // land in the catch, so the endpoints get no neighbours.
        List<CurvePoint> curvePoints = new ArrayList<CurvePoint>();
        for (int i = 0; i < points.size(); i++) {
            Point p1;
            Point p2;
            try {
                p1 = points.get(i - 1);
                p2 = points.get(i + 1);
                if ((i - 1) < 0 || (i + 1) > points.size()) {
                    p1 = p2 = null;
                }
            } catch (IndexOutOfBoundsException e) {
                // 第一个数据点和最后一个数据点
                p1 = p2 = null;
            }catch (NullPointerException e){
                p1 = p2 = null;
                e.printStackTrace();
            }
            curvePoints.add(caculateCurvePoint(points.get(i), p1, p2));

        }
        return curvePoints;
    }

    /**
     * 计算曲线上一点
     * @param pCur 当前点
     * @param pPre pCur的前一个点
     * @param pNext pCur的后一个点
     * @return 当前点的曲线
     */
    private CurvePoint caculateCurvePoint(Point pCur, Point pPre,Point pNext) {
        Point ctrlPointF, ctrlPointA;
        // Interior point: the tangent slope k is the slope of the chord from the previous point to
        // the next one, so the curve passes through smoothly.
        if (pPre != null && pNext != null) {
            float k = caculateK(pPre, pNext);
            ctrlPointF = new Point();
            ctrlPointA = new Point();
            ctrlPointF.x = caculateCtrlPoiX(pCur, pPre, k, 0);
            ctrlPointA.x = caculateCtrlPoiX(pCur, pNext, k, 1);

            ctrlPointF.y = k * (ctrlPointF.x  - pCur.x) + pCur.y;
            ctrlPointA.y = k * (ctrlPointA.x  - pCur.x) + pCur.y;

            // draw controling point (for test)
            Paint paint = new Paint();
            paint.setColor(0xff66ff88);
            paint.setStyle(Paint.Style.FILL);
            if (isCtrlPointVisible) {
                mCanvas.drawCircle(ctrlPointF.x, ctrlPointF.y, 3, paint);
            }

            paint.setColor(0xff8888ff);
            if (isCtrlPointVisible) {
                mCanvas.drawCircle(ctrlPointA.x, ctrlPointA.y, 3, paint);
            }
        } else {
            // Endpoints use the point itself as both control points, so the first and last
            // segments leave or arrive without a tangent pull.
            ctrlPointA = ctrlPointF = pCur;
        }
        CurvePoint curvePoint = new CurvePoint(pCur);
        curvePoint.ctrlPointF = ctrlPointF;
        curvePoint.ctrlPointA = ctrlPointA;
        return  curvePoint;
    }

    /**
     * 计算控制点x轴的位置
     * @param pCurrent 当前点
     * @param pAdjacent 当前点的临近点 (pre或者next)
     * @param k 当前点Kn的倾斜率
     * @param sign  0表示计算 pre 的控制点，1表示计算next的控制点
     * @return 控制点x轴的位置
     */
    private float caculateCtrlPoiX(Point pCurrent,Point pAdjacent, float k, int sign) {
        float ctrlPoiX;
        // xAbs is the squared distance to the neighbour. A horizontal step dx along slope k covers
        // dx·√(1+k²), so this scale puts the control point √GAMMA times that distance along the
        // tangent. Example: neighbours 40 apart on a flat line (k = 0) with GAMMA = 0.0625 give
        // scale = 10.
        float xAbs = (float) (
                Math.pow(pCurrent.x - pAdjacent.x, 2)
                        + Math.pow((pCurrent.y - pAdjacent.y), 2)
        );
        float scale = (float) Math.sqrt(xAbs * GAMMA / (1 + k * k));
        if (sign == 0) {
            ctrlPoiX = pCurrent.x - scale;
        } else {
            ctrlPoiX = pCurrent.x + scale;
        }
        return ctrlPoiX;
    }

    /**
     * 计算曲线在某点上的倾斜率
     * @param pPre 当前pCurrent的前一点
     * @param pNext 当前pCurrent的后一点
     * @return pCurrent点上的倾斜率
     */
    private float caculateK(Point pPre,Point pNext) {
        // Slope as dy/dx of the neighbour chord, computed in float.
        return ( pNext.y - pPre.y) / (pNext.x  - pPre.x);
    }



    /**
     * A point on the curve with its before-control (F) and after-control (A).
     */
    protected class CurvePoint{

        public Point ctrlPointA;//控制点A
        public Point ctrlPointF;//控制点F
        public Point mPoint;//实际点

        public CurvePoint(Point p){
            mPoint=p;
        }

    }

    /**
     * Mutable float coordinates, shared between the point list and the curve points that wrap
     * them.
     */
    protected class Point{

        public float x;
        public float y;

        public Point(){
        }
        public Point(float x,float y){
            this.x=x;
            this.y=y;
        }

    }


}
