/*
 * Describes one welfare item with title, image, end time, institution data and two text button
 * codes, plus a Long receive number, and implements Serializable. Fields have plain setters and
 * getters with no logic; status is declared between methods but is an ordinary field like the
 * rest.
 */
package com.hq88.celsp.model;

import java.io.Serializable;

/**
 * 福利项 模型层
 */

public class WelfareItemModel implements Serializable {
    /**
     * A fixed id of 1L; changing it makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String uuid;                // 福利Uuid
    private String title;               // 福利标题
    private String minImg;              // 小图
    private String endTime;             // 结束时间
    /**
     * The only boxed numeric field: it stays null until set, so unboxing it to long without a
     * check throws NullPointerException.
     */
    private Long receiveNo;           // 领取编号
    /**
     * Works beside status below: permissions holds the 0/1/2 button state while status holds the
     * default 0/1 colour; the class keeps both and links neither.
     */
    private String permissions;         // 按钮权限 0 已领取 1领取 2已截止
    private String specialTitleImg;  // 特征图片
    private String productName;         // 机构名称
    private String isOfficial;          // 是否官方认证 1官方 2机构 默认1
    private String identifying;         // 官方标示 默认空
    private String employUrl;       // 在职认证   列表页  角标使用

    /**
     * @return the uuid
     */
    public String getUuid() {
        return uuid;
    }
    /**
     * @param uuid the uuid to set
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    /**
     * Declared after the uuid accessors, yet still an instance field that starts null like the
     * others; its placement does not change its behaviour.
     */
    private String status;             // 默认按钮权限 0 灰色 1 橙色
    
    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public void setIdentifying(String identifying) {
        this.identifying = identifying;
    }

    public String getIdentifying() {
        return identifying;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setMinImg(String minImg) {
        this.minImg = minImg;
    }

    public String getMinImg() {
        return minImg;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getEndTime() {
        return endTime;
    }
    public void setReceiveNo(Long receiveNo) {
        this.receiveNo = receiveNo;
    }

    public Long getReceiveNo() {
        return receiveNo;
    }
    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getPermissions() {
        return permissions;
    }
    
    public void setSpecialTitleImg(String specialTitleImg) {
        this.specialTitleImg = specialTitleImg;
    }

    public String getSpecialTitleImg() {
        return specialTitleImg;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
    public void setEmployUrl(String employUrl) {
        this.employUrl = employUrl;
    }

    public String getEmployUrl() {
        return employUrl;
    }
}
