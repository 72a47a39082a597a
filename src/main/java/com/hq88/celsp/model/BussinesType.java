/*
 * Code and message plus the list of business types, read-only.
 */
package com.hq88.celsp.model;

import java.util.List;

public class BussinesType extends ModelBase {
	private List<BussinesTypeInfo> businessTypeList;

	public List<BussinesTypeInfo> getBusinessTypeList() {
		return businessTypeList;
	}
}
