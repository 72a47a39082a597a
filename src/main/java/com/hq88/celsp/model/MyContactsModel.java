/*
 * Holds one page of a contacts list response: a numeric code and message, paging values (pageNo,
 * totalPages and the next-page tag) kept as text, several counters, and the list of MyContactsItem
 * entries. All members are plain fields with a setter and getter and no logic between them.
 */
package com.hq88.celsp.model;

import java.util.ArrayList;

public class MyContactsModel {

	/**
	 * The only int field here, so it reads 0 when never set, whereas every String field reads
	 * null.
	 */
	private int code;
	private String message; // 错误信息
	private String tag;             // 是否还有下一页
    private String collectCount;    // 齿轮数
    private String totalPages;      // 总页数
    private String switchCount;     // 发布状态
    private String switchNum;       // 发布后认证状态
    private String pageNo;          // 页码
    private ArrayList<MyContactsItem> contactsList;     // 已联系列表

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    public String getCollectCount() {
        return collectCount;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public void setSwitchCount(String switchCount) {
        this.switchCount = switchCount;
    }

    public String getSwitchCount() {
        return switchCount;
    }

    public void setSwitchNum(String switchNum) {
        this.switchNum = switchNum;
    }

    public String getSwitchNum() {
        return switchNum;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getPageNo() {
        return pageNo;
    }
    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list show
     * through getContactsList.
     */
    public void setContactsList(ArrayList<MyContactsItem> contactsList) {
        this.contactsList = contactsList;
    }

    public ArrayList<MyContactsItem> getContactsList() {
        return contactsList;
    }
}
