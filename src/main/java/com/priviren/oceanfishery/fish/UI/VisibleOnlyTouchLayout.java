/*
 * A FrameLayout that ignores touches whose local Y lies below its height minus translationY, the
 * strip pushed past its bottom edge when it is translated down, so those events reach the views
 * beneath it.
 */
package com.priviren.oceanfishery.fish.UI;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class VisibleOnlyTouchLayout extends FrameLayout {
    public VisibleOnlyTouchLayout(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        float touchY = ev.getY();
        // Example: with a height of 800 and a translationY of 300, any touch with y above 500 is
        // passed through.
        float translationY = getTranslationY();
        // 仅当触摸点在可见区域内时才拦截事件
        if (touchY > getHeight() - translationY) {
            return false; // 不拦截事件，传递到底层
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchY = event.getY();
        float translationY = getTranslationY();
        // 仅当触摸点在可见区域内时才处理事件
        if (touchY > getHeight() - translationY) {
            return false; // 不处理事件，传递到底层
        }
        return super.onTouchEvent(event);
    }
}
