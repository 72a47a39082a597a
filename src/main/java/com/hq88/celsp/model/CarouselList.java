/*
 * Response model adding a list of CarouselListInfo slides to the fields it inherits from
 * ModelBase.
 */
package com.hq88.celsp.model;

import java.util.List;

public class CarouselList extends ModelBase {

    private List<CarouselListInfo> list;

    public List<CarouselListInfo> getList() {
        return list;
    }

    public void setList(List<CarouselListInfo> list) {
        this.list = list;
    }
}
