/*
 * A broadcast receiver whose onReceive takes no action on the intent, plus a private helper that
 * walks a bundle's keys into a string builder and returns its text.
 */
package com.priviren.oceanfishery.fish.Reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MyJPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";

    @Override
    public void onReceive(Context context, Intent intent) {
	}

	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
		}
		return sb.toString();
	}
}
