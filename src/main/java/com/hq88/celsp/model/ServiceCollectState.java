package com.hq88.celsp.model;

public class ServiceCollectState extends ModelBase {

	/**
	 * Primitive int, so an unset value reads as 0 rather than unknown.
	 */
	private int isFavorite;
	/**
	 * @return the isFavorite
	 */
	public int getIsFavorite() {
		return isFavorite;
	}
	/**
	 * @param isFavorite the isFavorite to set
	 */
	public void setIsFavorite(int isFavorite) {
		this.isFavorite = isFavorite;
	}
}
