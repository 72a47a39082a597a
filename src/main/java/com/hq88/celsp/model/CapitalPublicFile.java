/*
 * Name and URL of one public document.
 */
package com.hq88.celsp.model;

public class CapitalPublicFile {

	private String publicDautmName;
	private String publicDautmNameUrl;

	public String getPublicDautmName() {
		return publicDautmName;
	}

	public void setPublicDautmName(String publicDautmName) {
		this.publicDautmName = publicDautmName;
	}

	/**
	 * This accessor pair uses the name publicDautmUrl, although the field it reads and writes is
	 * publicDautmNameUrl.
	 */
	public String getPublicDautmUrl() {
		return publicDautmNameUrl;
	}

	public void setPublicDautmUrl(String publicDautmNameUrl) {
		this.publicDautmNameUrl = publicDautmNameUrl;
	}


}
