/*
 * Wraps a JSON message that pairs an integer ACTION code with one Ship under the key data. Gson
 * fills both fields through their SerializedName keys.
 */
package com.priviren.oceanfishery.fish.Model;

import com.google.gson.annotations.SerializedName;

public class JsonRead {
    @SerializedName("ACTION")
    private int action;

    @SerializedName("data")
    private Ship data;


    @Override
    public String toString() {
        // Builds a two-line debug string, and the ship part comes from the Ship object's toString.
        return "ACTION="+action+"\ndada="+data;
    }
    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Ship getData() {
        return data;
    }

    public void setData(Ship data) {
        this.data = data;
    }
}
