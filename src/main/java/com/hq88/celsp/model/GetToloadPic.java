/*
 * Code and message plus picUuids, held as one String rather than a list.
 */
package com.hq88.celsp.model;

public class GetToloadPic extends ModelBase {
	private String picUuids;

	public String getPicUuids() {
		return picUuids;
	}
}
