/*
 * Response model adding a list of ArticleTypeInfo entries to the fields it inherits from
 * ModelBase.
 */
package com.hq88.celsp.model;

import java.util.List;

public class ArticleType extends ModelBase {

    private List<ArticleTypeInfo> list;

    public List<ArticleTypeInfo> getList() {
        return list;
    }

    public void setList(List<ArticleTypeInfo> list) {
        this.list = list;
    }
}
