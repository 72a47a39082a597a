package com.hq88.celsp.model;

public class GetNameCard extends ModelBase {
	private String cardPositivePath;
	private String cardBackPath;
	private int audit;
	private String failCause;

	public String getCardPositivePath() {
		return cardPositivePath;
	}

	public void setCardPositivePath(String cardPositivePath) {
		this.cardPositivePath = cardPositivePath;
	}

	public String getCardBackPath() {
		return cardBackPath;
	}

	public void setCardBackPath(String cardBackPath) {
		this.cardBackPath = cardBackPath;
	}

	public int getAudit() {
		return audit;
	}

	public String getFailCause() {
		return failCause;
	}

	public void setFailCause(String failCause) {
		this.failCause = failCause;
	}
}
