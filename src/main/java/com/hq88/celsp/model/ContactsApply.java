/*
 * Code and message plus isCompleteSelf, a read-only String flag.
 */
package com.hq88.celsp.model;

public class ContactsApply extends ModelBase {
	private String isCompleteSelf;

	public String getIsCompleteSelf() {
		return isCompleteSelf;
	}
}
