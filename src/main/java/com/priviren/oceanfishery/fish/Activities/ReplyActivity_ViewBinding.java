/*
 * Connects ReplyActivity's two annotated fields to their views and clears them again on unbind.
 * The one-argument constructor searches the window's decor view, and findRequiredViewAsType throws
 * if an id is absent or of another type. unbind may run only once; a second call throws
 * IllegalStateException because target is already null.
 */
package com.priviren.oceanfishery.fish.Activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priviren.oceanfishery.R;

public class ReplyActivity_ViewBinding implements Unbinder {
    private ReplyActivity target;

    public ReplyActivity_ViewBinding(ReplyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ReplyActivity_ViewBinding(ReplyActivity target, View source) {
        this.target = target;

        target.rlChangeShipInfo = Utils.findRequiredViewAsType(source, R.id.rl_changeShipInfo, "field 'rlChangeShipInfo'", RelativeLayout.class);
        target.feedListview = Utils.findRequiredViewAsType(source, R.id.feed_listview, "field 'feedListview'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ReplyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlChangeShipInfo = null;
        target.feedListview = null;
    }
}
