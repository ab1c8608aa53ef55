/*
 * A dialog built from a theme and a layout resource, inflated in the constructor, that a touch
 * outside its window cannot cancel.
 */
package com.priviren.oceanfishery.fish.UI;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    private int res;
    public BaseDialog(Context context,int theme,int res) {
        super(context,theme);
        setContentView(res);
        this.res = res;
        setCanceledOnTouchOutside(false);
    }
}
