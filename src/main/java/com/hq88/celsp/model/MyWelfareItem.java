/*
 * Describes one welfare entry with its title, institution name and image, end time, a button
 * permission code and an official marker, all as String fields with paired setters and getters.
 * Nothing is validated, so each value is whatever the caller last set, or null.
 */
package com.hq88.celsp.model;

/**
 * 我的福利子项 模型层
 */

public class MyWelfareItem {

    /**
     * Has the same comment as voucherUuid below but is a separate field; setUuid and
     * setVoucherUuid never change each other.
     */
    private String uuid;                // 福利Uuid

    private String title;               // 福利标题
    private String productName;         // 机构名称
    private String minImg;              // 机构小图
    private String endTime;             // 结束时间
    /**
     * Three text codes, so a check such as "2".equals(getPermissions()) is needed; an unset value
     * is null and matches none of them.
     */
    private String permissions;         // 按钮权限 0 已领取 1领取 2已截止
    private String specialTitleImg;  // 特征图片
    
    private String voucherUuid;         // 福利Uuid
    private String identifying;         // 官方标示

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }
    public void setIdentifying(String identifying) {
        this.identifying = identifying;
    }

    public String getIdentifying() {
        return identifying;
    }
    public void setVoucherUuid(String voucherUuid) {
        this.voucherUuid = voucherUuid;
    }

    public String getVoucherUuid() {
        return voucherUuid;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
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
}
