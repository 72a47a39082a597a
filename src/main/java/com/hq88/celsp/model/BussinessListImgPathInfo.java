/*
 * One picture: img, minImg, and picWidth and picHeight as strings, so sizes need parsing before
 * arithmetic; only minImg can be changed.
 */
package com.hq88.celsp.model;

public class BussinessListImgPathInfo {
	private String img;
	private String minImg;
	private String picWidth;
	private String picHeight;

	public String getImg() {
		return img;
	}

	public String getMinImg() {
		return minImg;
	}

	public void setMinImg(String minImg) {
		this.minImg = minImg;
	}

	public String getPicWidth() {
		return picWidth;
	}

	public String getPicHeight() {
		return picHeight;
	}
}
