package com.hq88.celsp.model;

import java.util.ArrayList;

public class CapitalDetailModel extends ModelBase {
	private String capitalName;
	private String startTime;
	private String capitalAddress;
	private String img;
	private String capitalStatus;
	private String registratioEndTime;
	private ArrayList<ProjectList> projectList;
	private ArrayList<AgencyList> agencyList;

	public String getCapitalName() {
		return capitalName;
	}

	public void setCapitalName(String capitalName) {
		this.capitalName = capitalName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getCapitalAddress() {
		return capitalAddress;
	}

	public void setCapitalAddress(String capitalAddress) {
		this.capitalAddress = capitalAddress;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getCapitalStatus() {
		return capitalStatus;
	}

	public void setCapitalStatus(String capitalStatus) {
		this.capitalStatus = capitalStatus;
	}

	public String getRegistratioEndTime() {
		return registratioEndTime;
	}

	public ArrayList<ProjectList> getProjectList() {
		return projectList;
	}

	public ArrayList<AgencyList> getAgencyList() {
		return agencyList;
	}
}
