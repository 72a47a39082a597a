/*
 * Name card state on top of code and message: front and back picture paths, an int audit value and
 * failCause text, all read-only.
 */
package com.hq88.celsp.model;

public class GetNameCard extends ModelBase {
	private String cardPositivePath;
	private String cardBackPath;
	private int audit;
	private String failCause;

	public String getCardPositivePath() {
		return cardPositivePath;
	}

	public String getCardBackPath() {
		return cardBackPath;
	}

	public int getAudit() {
		return audit;
	}

	public String getFailCause() {
		return failCause;
	}
}
