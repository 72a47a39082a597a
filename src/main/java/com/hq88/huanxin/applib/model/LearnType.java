/*
 * Response model holding a list of LearnTypeInfo entries on top of ModelBase.
 */
package com.hq88.huanxin.applib.model;

import com.hq88.celsp.model.ModelBase;

import java.util.List;

public class LearnType extends ModelBase{

	private List<LearnTypeInfo> list;

	public List<LearnTypeInfo> getList() {
		return list;
	}

	public void setList(List<LearnTypeInfo> list) {
		this.list = list;
	}

	
}
