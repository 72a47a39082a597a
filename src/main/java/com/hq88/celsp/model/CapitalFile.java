/*
 * Response model that adds two document lists to ModelBase: public entries as CapitalPublicFile
 * and private entries as CapitalPrivateFile.
 */
package com.hq88.celsp.model;

import java.util.List;

public class CapitalFile extends ModelBase{

	private List<CapitalPublicFile> publicDautmList;

	/**
	 * The private list field is named List, so setList assigns to it without needing this.
	 */
	private List<CapitalPrivateFile> List;

	public List<CapitalPublicFile> getPublicDautmList() {
		return publicDautmList;
	}

	public void setPublicDautmList(List<CapitalPublicFile> publicDautmList) {
		this.publicDautmList = publicDautmList;
	}

	public List<CapitalPrivateFile> getList() {
		return List;
	}

	public void setList(List<CapitalPrivateFile> list) {
		List = list;
	}

}
