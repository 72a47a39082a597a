package com.hq88.celsp.model;

/** Reply of welfareInfo_url and updateWelfare_url: the welfare as the member sees it. */
public class UpdateWelfare extends ModelBase {
	private WelfareItemModel welfare;

	public WelfareItemModel getWelfare() {
		return welfare;
	}
}
