/*
 * One area with uuid, name and hasChirld, all read-only strings; hasChirld is text, not a boolean.
 */
package com.hq88.celsp.model;

public class AreaItem {
	private String areaUuid;
	private String areaName;
	private String hasChirld;

	public String getAreaUuid() {
		return areaUuid;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getHasChirld() {
		return hasChirld;
	}
}
