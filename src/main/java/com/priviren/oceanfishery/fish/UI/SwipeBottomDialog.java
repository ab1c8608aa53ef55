/*
 * A non-focusable, non-modal dialog anchored to the bottom of the screen that turns vertical
 * flings on its content into swipe-up and swipe-down callbacks. The constructor sets up the window
 * and the 20 dp threshold before it builds the gesture detector. setDialogContentView must be used
 * to set the content, because it is what routes the content's touches into the detector; content
 * set any other way gets no swipe detection. setDialogHeight can replace the wrap-content height
 * with a fixed pixel value.
 */
package com.priviren.oceanfishery.fish.UI;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.priviren.oceanfishery.R;
import com.priviren.oceanfishery.fish.Utils.OnSwipeGestureListener;

public class SwipeBottomDialog extends Dialog implements View.OnTouchListener {

    private OnSwipeGestureListener mSwipeListener;
    private GestureDetector mGestureDetector;
    /**
     * The minimum vertical travel in pixels for a fling to count as a swipe.
     */
    private int mSwipeThreshold;

    public SwipeBottomDialog(Context context) {
        super(context);
        initDialog();
        initGestureDetector();
    }

    private void initDialog() {
        // 去除默认标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (window != null) {
            // Being not focusable sends key input to the window behind, and being not touch-modal
            // lets touches outside the dialog pass through.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);

            WindowManager.LayoutParams params = window.getAttributes();

            window.setGravity(Gravity.BOTTOM); // 设置在底部显示
            params.dimAmount = 0.0f; // 不设置背景暗度
            params.width = WindowManager.LayoutParams.MATCH_PARENT; // 匹配父窗口宽度
            params.height = WindowManager.LayoutParams.WRAP_CONTENT; // 自适应内容高度
            window.setAttributes(params);
            // 设置对话框背景透明
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setWindowAnimations(R.style.BottomDialogAnimation); // 设置动画

            window.setAttributes(params);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Removing the decor view's padding lets the content reach the screen edges and the
            // bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
        }

        // 滑动判定阈值：将 20dp 转为像素
        mSwipeThreshold = dp2px(this.getContext(),20);

    }

    private void initGestureDetector() {
        mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                // Only the vertical travel between the first and last events is compared, and the
                // fling velocity is ignored. At density 2 the threshold is 40 px, so moving from
                // y=300 to y=250 gives -50 and counts as a swipe up.
                final float diffY = e2.getY() - e1.getY();
                if (Math.abs(diffY) < mSwipeThreshold) {
                    return false;
                }

                if (diffY < -mSwipeThreshold) {
                    if (mSwipeListener != null) {
                        mSwipeListener.onSwipeUp();
                    }
                    return true;
                } else if (diffY > mSwipeThreshold) {
                    if (mSwipeListener != null) {
                        mSwipeListener.onSwipeDown();
                    }
                    return true;
                }
                // Reached only when the travel equals the threshold exactly, which counts as no
                // swipe.
                return false;
            }
        });
    }

    public void setDialogContentView(View contentView) {
        setContentView(contentView);

        contentView.setOnTouchListener(this);
        // The detector's DOWN handling returns false, so the view must be clickable to consume the
        // DOWN and keep receiving the MOVE and UP events that onFling needs.
        contentView.setClickable(true);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true only when a fling became a swipe callback; otherwise the view's own click
        // handling runs.
        return mGestureDetector.onTouchEvent(event);
    }


    public void setOnSwipeGestureListener(OnSwipeGestureListener listener) {
        mSwipeListener = listener;
    }

    // dp 转 px
    private int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 20 dp at density 1.5 is 30.5,
        // which becomes 30.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Replaces the wrap-content height set in initDialog; it works before or after show because
     * the attributes are reapplied.
     */
    public void setDialogHeight(int heightInPixels) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.height = heightInPixels;
            window.setAttributes(params);
        }
    }
}
