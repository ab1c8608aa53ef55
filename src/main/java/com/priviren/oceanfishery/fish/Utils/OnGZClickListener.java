/*
 * Single-method, no-argument callback interface for a click.
 */
package com.priviren.oceanfishery.fish.Utils;

public interface OnGZClickListener {
    void onGZClick();
}
