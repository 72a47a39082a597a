/*
 * One notification: type, title, content, image, link and date, all strings. Type and title have
 * setters, so they can be rewritten on a held item; the rest are read-only.
 */
package com.hq88.celsp.model;

public class MineNewMessageInfo {
	private String type;
	private String title;
	private String content;
	private String img;
	private String link;
	private String date;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getLink() {
		return link;
	}

	public String getDate() {
		return date;
	}
}
