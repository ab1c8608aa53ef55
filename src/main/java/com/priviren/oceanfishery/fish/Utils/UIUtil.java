/*
 * Small UI helpers built around one static progress dialog shared by all screens.
 * showProgressDialog replaces any open dialog, and cancelProgressDialog closes it, so at most one
 * shows at a time.
 */
package com.priviren.oceanfishery.fish.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

public class UIUtil {
    /**
     * Keeps its activity referenced until cancelProgressDialog clears the field.
     */
    private static ProgressDialog progressDialog;

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows one modal progress dialog with the message; a dialog still showing is closed first.
     */
    public static void showProgressDialog(Context context, String message) {
        cancelProgressDialog();
        // A finishing activity cannot show a dialog; the method then returns with the field left
        // null.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        // Back does not close the dialog, so callers must call cancelProgressDialog on both
        // success and error.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void cancelProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressDialog = null;
        }
    }

    public static void setStatusBar(Window window, int color) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
