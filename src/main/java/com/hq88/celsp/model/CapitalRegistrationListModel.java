/*
 * A page of registration entries; totalPages is a String, so callers parse it before comparing
 * pages.
 */
package com.hq88.celsp.model;

import java.util.ArrayList;

public class CapitalRegistrationListModel extends ModelBase {
	private String totalPages;
	private ArrayList<RegistrationListItem> registrationList;

	public String getTotalPages() {
		return totalPages;
	}

	public ArrayList<RegistrationListItem> getRegistrationList() {
		return registrationList;
	}
}
