/*
 * One carousel slide: uuid, title, full and small image sources, a target URL and an introduction,
 * each kept as a plain string.
 */
package com.hq88.celsp.model;

public class CarouselListInfo {

    private String uuid;
    private String title;
    private String carouselImgSrc;
    /**
     * The target URL is stored exactly as given; nothing here checks its form.
     */
    private String gotoUrl;
    /**
     * This image source is kept separate from carouselImgSrc, and the two are set and read
     * independently.
     */
    private String imgMinSrc;
    private String introduce;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCarouselImgSrc() {
        return carouselImgSrc;
    }

    public void setCarouselImgSrc(String carouselImgSrc) {
        this.carouselImgSrc = carouselImgSrc;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public String getImgMinSrc() {
        return imgMinSrc;
    }

    public void setImgMinSrc(String imgMinSrc) {
        this.imgMinSrc = imgMinSrc;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
