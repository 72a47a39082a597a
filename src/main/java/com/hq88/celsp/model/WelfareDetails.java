package com.hq88.celsp.model;

public class WelfareDetails extends ModelBase {
	private String identifying;
	private String number;
	private String cardName;
	private String cardPwd;
	private String password;
	private String applicableArea;
	private String instruction;
	private String phone;
	private String employUrl;
	private String qrcode;

	public String getIdentifying() {
		return identifying;
	}

	public void setIdentifying(String identifying) {
		this.identifying = identifying;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getCardName() {
		return cardName;
	}

	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	public String getCardPwd() {
		return cardPwd;
	}

	public void setCardPwd(String cardPwd) {
		this.cardPwd = cardPwd;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getApplicableArea() {
		return applicableArea;
	}

	public void setApplicableArea(String applicableArea) {
		this.applicableArea = applicableArea;
	}

	public String getInstruction() {
		return instruction;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmployUrl() {
		return employUrl;
	}

	public void setEmployUrl(String employUrl) {
		this.employUrl = employUrl;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}
}
