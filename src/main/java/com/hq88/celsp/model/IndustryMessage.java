/*
 * Code and message plus the list of IndustryItem entries.
 */
package com.hq88.celsp.model;

import java.util.List;

public class IndustryMessage extends ModelBase {
	private List<IndustryItem> industryList;

	public List<IndustryItem> getIndustryList() {
		return industryList;
	}
}
