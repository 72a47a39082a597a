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

	public String getInstructionText() {
		return instructionText;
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
