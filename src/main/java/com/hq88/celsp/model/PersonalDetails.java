package com.hq88.celsp.model;

public class PersonalDetails extends ModelBase {
	private String truename;
	private String sex;
	private String phoneNum;
	private String position;
	private String companyName;
	private String industryUuid;
	private String industryName;
	private String provinceUuid;
	private String cityUuid;
	private String districtUuid;
	private String area;
	private String imagePath;
	private String introduction;

	public String getTruename() {
		return truename;
	}

	public void setTruename(String truename) {
		this.truename = truename;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getIndustryUuid() {
		return industryUuid;
	}

	public void setIndustryUuid(String industryUuid) {
		this.industryUuid = industryUuid;
	}

	public String getIndustryName() {
		return industryName;
	}

	public void setIndustryName(String industryName) {
		this.industryName = industryName;
	}

	public String getProvinceUuid() {
		return provinceUuid;
	}

	public String getCityUuid() {
		return cityUuid;
	}

	public String getDistrictUuid() {
		return districtUuid;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
}
