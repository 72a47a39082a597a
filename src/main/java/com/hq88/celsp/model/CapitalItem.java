/*
 * Serializable record for one capital event: uuid, chat room id, name, image, start time, address,
 * periods, live URL and status, all kept as plain strings.
 */
package com.hq88.celsp.model;

import java.io.Serializable;

public class CapitalItem implements Serializable{
	/**
	 * A fixed serial version keeps stored instances readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 5032041819148296733L;
	private String capitalUuid;
	/**
	 * The chat room id is stored separately from capitalUuid, and the two are set independently.
	 */
	private String chatroomId;
	private String capitalName;
	private String img;
	/**
	 * The start time is kept as the raw string it was given; this class does no parsing or format
	 * check.
	 */
	private String startTime;
	private String capitalAddress;
	private String periods;
	private String liveUrl;
	/**
	 * The status is an unchecked string, so callers compare it against whatever values they
	 * expect.
	 */
	private String capitalStatus;
	public void setCapitalUuid(String capitalUuid){
		this.capitalUuid=capitalUuid;
	}
	public String getCapitalUuid(){
		return this.capitalUuid;
	}
	public void setChatroomId(String chatroomId){
		this.chatroomId=chatroomId;
	}
	public String getChatroomId(){
		return this.chatroomId;
	}
	public void setCapitalName(String capitalName){
		this.capitalName=capitalName;
	}
	public String getCapitalName(){
		return this.capitalName;
	}
	public void setImg(String img){
		this.img=img;
	}
	public String getImg(){
		return this.img;
	}
	public void setStartTime(String startTime){
		this.startTime=startTime;
	}
	public String getStartTime(){
		return this.startTime;
	}
	public void setCapitalAddress(String capitalAddress){
		this.capitalAddress=capitalAddress;
	}
	public String getCapitalAddress(){
		return this.capitalAddress;
	}
	public void setPeriods(String periods){
		this.periods=periods;
	}
	public String getPeriods(){
		return this.periods;
	}
	public void setLiveUrl(String liveUrl){
		this.liveUrl=liveUrl;
	}
	public String getLiveUrl(){
		return this.liveUrl;
	}
	public void setCapitalStatus(String capitalStatus){
		this.capitalStatus=capitalStatus;
	}
	public String getCapitalStatus(){
		return this.capitalStatus;
	}
}
