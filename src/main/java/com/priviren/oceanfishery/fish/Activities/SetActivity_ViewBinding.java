/*
 * Finds the required rl_changeShipInfo view under the activity's decor view, or under a given
 * root, and assigns it to the activity field. unbind nulls both that field and the target, so a
 * second unbind call throws IllegalStateException.
 */
package com.priviren.oceanfishery.fish.Activities;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.priviren.oceanfishery.R;

public class SetActivity_ViewBinding implements Unbinder {
  private SetActivity target;

  public SetActivity_ViewBinding(SetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetActivity_ViewBinding(SetActivity target, View source) {
    this.target = target;

    target.rlChangeShipInfo = Utils.findRequiredViewAsType(source, R.id.rl_changeShipInfo, "field 'rlChangeShipInfo'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    SetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlChangeShipInfo = null;
  }
}
