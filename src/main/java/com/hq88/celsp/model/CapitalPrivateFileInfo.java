/*
 * Name and URL of one private document, behind plain getters and setters.
 */
package com.hq88.celsp.model;

public class CapitalPrivateFileInfo {

	private String dautmName;

	private String dautmUrl;

	public String getDautmName() {
		return dautmName;
	}

	public void setDautmName(String dautmName) {
		this.dautmName = dautmName;
	}

	public String getDautmUrl() {
		return dautmUrl;
	}

	public void setDautmUrl(String dautmUrl) {
		this.dautmUrl = dautmUrl;
	}

}
