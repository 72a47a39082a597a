/*
 * A received welfare card, with its number, name, two password fields, area, instructions, phone,
 * a URL and a QR code string, on top of ModelBase's fields. WelfareDetails extends it with two
 * more fields.
 */
package com.hq88.celsp.model;

public class ReceiveWelfare extends ModelBase {
	private String number;
	private String cardName;
	private String cardPwd;
	private String password;
	private String applicableArea;
	private String instructionText;
	private String phone;
	private String employUrl;
	private String qrcode;

	public String getNumber() {
		return number;
	}

	public String getCardName() {
		return cardName;
	}

	public String getCardPwd() {
		return cardPwd;
	}

	public String getPassword() {
		return password;
	}

	public String getApplicableArea() {
		return applicableArea;
	}

	public String getInstructionText() {
		return instructionText;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmployUrl() {
		return employUrl;
	}

	public String getQrcode() {
		return qrcode;
	}
}
