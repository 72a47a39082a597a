/*
 * Response model adding a list of AreaItem entries to the fields it inherits from ModelBase.
 */
package com.hq88.celsp.model;

import java.util.List;

public class AreaMessage extends ModelBase {

    private List<AreaItem> areaList;

    public List<AreaItem> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<AreaItem> areaList) {
        this.areaList = areaList;
    }
}
