/*
 * A draggable floating window view. The constructor picks one of two WindowManager.LayoutParams
 * held by MyApp according to type, then inflates the given layout into itself.
 * onInterceptTouchEvent claims a gesture from child views once the finger has moved sideways past
 * the touch slop. onTouchEvent then records the raw screen position, and on each move and on
 * release updateViewPosition repositions the window and writes the new x and y back through
 * MyApp's setters for the same type.
 */
package com.priviren.oceanfishery.fish.UI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.priviren.oceanfishery.MyApp;

/**
 * 悬浮窗口的时间的view
 */
@SuppressLint("ViewConstructor")
public class FloatView extends LinearLayout {
    private WindowManager wm = null;
    private WindowManager.LayoutParams wmParams = null;
    // 此wmParams为获取的全局变量，用以保存悬浮窗口的属性

    private float mTouchStartX;
    private float mTouchStartY;
    private float x;
    private float y;
    private float touchDownX;
    private boolean mScrolling;
    /**
     * A type of 1 selects MyApp's max-window params and setters; any other value selects the
     * regular set.
     */
    private int type = 1;

    /**
     * This constructor leaves wm and wmParams null, so only the four-argument constructor prepares
     * the view for dragging.
     */
    public FloatView(Context context) {
        super(context);
    }

    // 传入布局配置，直接从布局文件配置悬浮窗
    public FloatView(Context context, AttributeSet attrs, int layoutResId,int type) {
        super(context, attrs);
        this.type = type;
        // 获取WindowManager
        wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        if(type == 1){
            wmParams = ((MyApp) getContext().getApplicationContext()).getMymaxwmParams();
        }else {
            wmParams = ((MyApp) getContext().getApplicationContext()).getMywmParams();
        }

        inflate(getContext(), layoutResId, this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                mScrolling = false;
                mTouchStartX = ev.getX();
                mTouchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the horizontal distance counts. With a slop of 8 px, a touch down at x=100
                // that moves to x=91 gives 9, which is at least 8, so the gesture is intercepted;
                // a purely vertical drag never is.
                float mScrolledX = touchDownX - ev.getX();
                if (Math.abs(mScrolledX) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mScrolling = true;
                } else {
                    mScrolling = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                mScrolling = false;
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture away from the children and sends later
        // events to onTouchEvent, so the drag offset usually comes from the DOWN branch above.
        return mScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 获取相对屏幕的坐标，即以屏幕左上角为原点
        x = event.getRawX();
        y = event.getRawY() - 100; // 减去系统状态栏的高度
        Log.i("currP", "currX" + x + "====currY" + y);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The offset of the finger inside the view keeps the window's corner at a fixed
                // distance from the finger while it moves.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 手指移动时更新悬浮窗位置
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                Log.i("Tony currP  ACTION_UP", "保存的位置currX" + x + "====currY" + y);
                updateViewPosition();
                break;
        }
        // Returning false here means a DOWN that no child consumes brings no further events, so
        // dragging relies on the interception path.
        return false;
    }

    /**
     * 更新悬浮窗位置
     */
    private void updateViewPosition() {
        Log.i("Tony1", "x=" + wmParams.x + "y=" + wmParams.y + "startX=" + mTouchStartX + "====startY=" + mTouchStartY);
        // 更新浮动窗口位置参数
        wmParams.x = (int) (x - mTouchStartX); // 相对于屏幕左上角的x坐标
        wmParams.y = (int) (y - mTouchStartY); // 相对于屏幕左上角的y坐标
        wm.updateViewLayout(this, wmParams); // 刷新显示
        // The stored position follows the same type as the params chosen in the constructor, so
        // each window kind keeps its own saved coordinates.
        if(type == 1){
            MyApp.getInstance().setMaxwindow_x(wmParams.x);
            MyApp.getInstance().setMaxwindow_y(wmParams.y);
        }else {
            MyApp.getInstance().setWindow_x(wmParams.x);
            MyApp.getInstance().setWindow_y(wmParams.y);
        }
    }
}
