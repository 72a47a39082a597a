/*
 * Holds one detail record as plain mutable String properties, with training, course, series, live
 * and institution fields side by side in a single class. Each private field has a public setter
 * that stores the value as given and a getter that returns it. A field stays null until its setter
 * runs, and nothing is validated or converted. Counts, times, flags and URLs are all kept as text,
 * so any caller needing numbers or booleans must parse them itself.
 */
package com.hq88.celsp.model;

/**
 * 选课培训接口 模型层
 */

public class JpushDetailModel {

    /**
     * Set and read independently of courseUuid and seriesUuid; the class does not tie the three
     * ids together, so a record may carry any mix of them.
     */
    private String uuid;                // 培训Uuid
    private String title;               // 培训标题
    private String imgsrc;              // 介绍 长图
    private String imgMinSrc;           // 介绍 短图
    private String introduce;           // 介绍文字
    private String articleTypeName;     // 类型名字
    private String articleType;         // 类型Uuid
    private String gotoUrl;              // 链接地址
    /**
     * Kept apart from browseCount below, which carries the same meaning in its comment; each has
     * its own setter and getter, and setting one leaves the other untouched.
     */
    private String views;               // 浏览数
    private String createTime;          // 创建时间
    private String courseName;          // 课程名称
    private String courseUuid;          // 课程uuid
    private String img;                 // 中图地址
    private String teacherName;         // 老师名字
    /**
     * Counts such as this one and studyCount are text; converting with Integer.parseInt throws
     * NumberFormatException on null, empty or non-digit values, so a caller must guard before
     * parsing.
     */
    private String chapterCount;             // 章节数量
    private String studyCount;            // 学习人数
    private String courseTotalTimeLength;   // 总时长
    private String seriesName;          // 系列名称
    private String seriesUuid;          // 系列uuid
    private String detailsImg;          // 详情图
    private String browseCount;         // 浏览数
    private String commentCount;            // 评论数
    private String capitalUuid;         // 资金Uuid
    private String capitalName;         // 报名区间
    private String chatroomId;            // 直播间Uuid
    private String startTime;           // 开始时间
    private String capitalAddress;      // 地址
    private String capitalStatus;       // 资金状态
    private String liveUrl;             // 直播链接
    private String periods;             // 期数
    private String minImg;              // 图片
    /**
     * Held as a String, so the codes 1 and 2 must be compared as text, for example
     * "1".equals(getIsOfficial()), which also handles a null value without throwing.
     */
    private String isOfficial;          // 是否官方认证 1官方 2机构
    private String identifying;         // 官方标示
    private String productName;         // 机构名称

    private String employUrl;           // 在职认证
    /**
     * Same text-code rule as isOfficial: "1" means permitted and "0" not, while a field never set
     * reads as null, which matches neither.
     */
    private String permissions;         // 权限 0 无权限 1有权限
    /**
     * Text flag like permissions; a null status matches neither "0" nor "1", so callers must
     * decide how an unset value is shown.
     */
    private String status;              // 是否收藏 0未收藏 1已收藏

    /**
     * One of several URL fields alongside gotoUrl, liveUrl and employUrl; the class stores them
     * separately and does not choose among them.
     */
    private String link;                // 外链

    /**
     * Every setter in this class assigns its argument directly, with no trimming or null check,
     * and every getter returns the stored reference.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgMinSrc(String imgMinSrc) {
        this.imgMinSrc = imgMinSrc;
    }

    public String getImgMinSrc() {
        return imgMinSrc;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setArticleTypeName(String articleTypeName) {
        this.articleTypeName = articleTypeName;
    }

    public String getArticleTypeName() {
        return articleTypeName;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public String getArticleType() {
        return articleType;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getViews() {
        return views;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseUuid(String courseUuid) {
        this.courseUuid = courseUuid;
    }

    public String getCourseUuid() {
        return courseUuid;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setChapterCount(String chapterCount) {
        this.chapterCount = chapterCount;
    }

    public String getChapterCount() {
        return chapterCount;
    }

    public void setStudyCount(String studyCount) {
        this.studyCount = studyCount;
    }

    public String getStudyCount() {
        return studyCount;
    }

    /**
     * The getter comes before its setter here, unlike the surrounding pairs; method declaration
     * order has no effect in Java.
     */
    public String getCourseTotalTimeLength() {
        return courseTotalTimeLength;
    }

    public void setCourseTotalTimeLength(String courseTotalTimeLength) {
        this.courseTotalTimeLength = courseTotalTimeLength;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public void setSeriesUuid(String seriesUuid) {
        this.seriesUuid = seriesUuid;
    }

    public String getSeriesUuid() {
        return seriesUuid;
    }

    public void setDetailsImg(String detailsImg) {
        this.detailsImg = detailsImg;
    }

    public String getDetailsImg() {
        return detailsImg;
    }

    public void setBrowseCount(String browseCount) {
        this.browseCount = browseCount;
    }

    public String getBrowseCount() {
        return browseCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCapitalUuid(String capitalUuid) {
        this.capitalUuid = capitalUuid;
    }

    public String getCapitalUuid() {
        return capitalUuid;
    }

    public void setCapitalName(String capitalName) {
        this.capitalName = capitalName;
    }

    public String getCapitalName() {
        return capitalName;
    }

    public void setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
    }

    public String getChatroomId() {
        return chatroomId;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setCapitalAddress(String capitalAddress) {
        this.capitalAddress = capitalAddress;
    }

    public String getCapitalAddress() {
        return capitalAddress;
    }

    public void setCapitalStatus(String capitalStatus) {
        this.capitalStatus = capitalStatus;
    }

    public String getCapitalStatus() {
        return capitalStatus;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setPeriods(String periods) {
        this.periods = periods;
    }

    public String getPeriods() {
        return periods;
    }

    public void setMinImg(String minImg) {
        this.minImg = minImg;
    }

    public String getMinImg() {
        return minImg;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Named setIsOfficial rather than setOfficial because the field is a String; under JavaBean
     * naming the property is isOfficial, matching getIsOfficial.
     */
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

    public void setEmployUrl(String employUrl) {
        this.employUrl = employUrl;
    }

    public String getEmployUrl() {
        return employUrl;
    }
    /**
     * Stores the permission code exactly as received; no range check limits it to 0 or 1.
     */
    public void setPermissions(String permissions) {
        this.permissions = permissions;
    }

    public String getPermissions() {
        return permissions;
    }
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
