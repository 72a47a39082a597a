/*
 * Adds only the list of service type entries to ModelBase's fields.
 */
package com.hq88.celsp.model;

import java.util.List;

public class ServiceType extends ModelBase {
	private List<ServiceTypeItem> serviceTypeList;

	public List<ServiceTypeItem> getServiceTypeList() {
		return serviceTypeList;
	}
}
