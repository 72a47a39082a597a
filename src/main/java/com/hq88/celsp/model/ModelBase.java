/*
 * The code and message that each subclass here inherits, both read-only.
 */
package com.hq88.celsp.model;

public class ModelBase {
	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
