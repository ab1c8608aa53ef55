/*
 * A record extending LitePal's DataSupport whose only data is a list of strings. The getter and
 * setter hand over the same list reference.
 */
package com.priviren.oceanfishery.fish.Model;

import java.util.List;

import org.litepal.crud.DataSupport;

public class LayerOther extends DataSupport{
    private  List<String> otherTypeList;

    public List<String> getOtherTypeList() {
        return otherTypeList;
    }

    public void setOtherTypeList(List<String> otherTypeList) {
        this.otherTypeList = otherTypeList;
    }
}
