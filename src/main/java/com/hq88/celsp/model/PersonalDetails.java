/*
 * Holds a member's profile as read-only text fields, on top of what ModelBase carries.
 */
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
	/**
	 * Only getters are declared, so code holding this object can read the profile but not change
	 * it through this class.
	 */
	private String introduction;

	public String getTruename() {
		return truename;
	}

	public String getSex() {
		return sex;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getPosition() {
		return position;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getIndustryUuid() {
		return industryUuid;
	}

	public String getIndustryName() {
		return industryName;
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

	public String getImagePath() {
		return imagePath;
	}

	public String getIntroduction() {
		return introduction;
	}
}
