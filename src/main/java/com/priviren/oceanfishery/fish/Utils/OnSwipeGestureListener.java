/*
 * Callback interface with separate methods for upward and downward swipes.
 */
package com.priviren.oceanfishery.fish.Utils;

public interface OnSwipeGestureListener {
    /** 向上滑动 */
    void onSwipeUp();

    /** 向下滑动 */
    void onSwipeDown();
}
