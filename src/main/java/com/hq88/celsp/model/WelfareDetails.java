/*
 * Adds two text fields, identifying and instruction, to everything ReceiveWelfare holds.
 */
package com.hq88.celsp.model;

public class WelfareDetails extends ReceiveWelfare {
	private String identifying;
	private String instruction;

	public String getIdentifying() {
		return identifying;
	}

	public String getInstruction() {
		return instruction;
	}
}
