/*
 * A paged reply of services: total count, total pages and the ServiceItem entries of this page,
 * plus ModelBase's fields.
 */
package com.hq88.celsp.model;

import java.util.List;

public class ServiceMessage extends ModelBase {
	private int totalCount;
	private int totalPages;
	private List<ServiceItem> serviceList;

	public int getTotalCount() {
		return totalCount;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public List<ServiceItem> getServiceList() {
		return serviceList;
	}
}
