/*
 * Base click listener that calls onNoRepeatClick only when at least interval ms (500 by default)
 * have passed since the last accepted click. Rejected clicks show a toast.
 */
package com.priviren.oceanfishery.fish.Utils;

import android.view.View;
import android.widget.Toast;

public abstract class NoRepeatClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    private long interval = DEFAULT_INTERVAL;
    private static final long DEFAULT_INTERVAL = 500;

    public NoRepeatClickListener() {
    }

    public NoRepeatClickListener(long interval) {
        this.interval = interval;
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click passes. With 500 ms, clicks at 1000 and
        // 1500 pass but a click at 1300 does not, and it leaves the timer unchanged.
        if (currentTime - lastClickTime >= interval) {
            onNoRepeatClick(v);
            lastClickTime = currentTime;
        } else {
            // 点击间隔过短时提示用户
            Toast.makeText(v.getContext(), "操作过于频繁", Toast.LENGTH_SHORT).show();
        }
    }

    public abstract void onNoRepeatClick(View v);
}
