/*
 * A business type with uuid and name plus an isSelected flag, which is false until setSelected is
 * called, so a list can mark types in place.
 */
package com.hq88.celsp.model;

public class BussinesTypeInfo {
	private String businessTypeUuid;
	private String businessTypeName;
	private boolean isSelected;

	public String getBusinessTypeUuid() {
		return businessTypeUuid;
	}

	public String getBusinessTypeName() {
		return businessTypeName;
	}

	public void setBusinessTypeName(String businessTypeName) {
		this.businessTypeName = businessTypeName;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
