package com.hq88.celsp.model;

public class ReadNotifyAll extends ModelBase{

	/**
	 * Primitive int, so it reads 0 until setIsgetAll is called.
	 */
	private int isgetAll;
	
	/**
	 * @return the isgetAll
	 */
	public int getIsgetAll() {
		return isgetAll;
	}

	/**
	 * @param isgetAll the isgetAll to set
	 */
	public void setIsgetAll(int isgetAll) {
		this.isgetAll = isgetAll;
	}

}
