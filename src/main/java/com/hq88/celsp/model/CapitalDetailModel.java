/*
 * Detail of one capital item: name, start time, address, image, status, registration end time, and
 * its project and agency lists. Every field is read-only, and times and status are plain strings,
 * so any parsing or comparison is left to callers.
 */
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

	public String getStartTime() {
		return startTime;
	}

	public String getCapitalAddress() {
		return capitalAddress;
	}

	public String getImg() {
		return img;
	}

	public String getCapitalStatus() {
		return capitalStatus;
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
