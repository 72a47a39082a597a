/*
 * Holds a list of article entries and a total count, alongside the fields inherited from
 * ModelBase.
 */
package com.hq88.huanxin.applib.model;

import com.hq88.celsp.model.ModelBase;
import java.util.List;

public class ArticleNewList extends ModelBase {
	private int totalCount;
	private List<ArticleNewListInfo> list;

	public int getTotalCount() {
		return totalCount;
	}

	public List<ArticleNewListInfo> getList() {
		return list;
	}

	public void setList(List<ArticleNewListInfo> list) {
		this.list = list;
	}
}
