/*
 * Carousel entry pairing a slide image path and a content type code with a JpushDetailModel
 * payload.
 */
package com.hq88.celsp.model;

public class Advertisement{

    private String carouselImg;//幻灯片图片路径
    private int type;//推广内容类型
    /**
     * Payload stored alongside type; nothing in this class ties the payload to the type value.
     */
    private JpushDetailModel data;
    public void setCarouselImg(String carouselImg){
        this.carouselImg=carouselImg;
    }
    public String getCarouselImg(){
        return this.carouselImg;
    }
    public void setType(int type){
        this.type=type;
    }
    public int getType(){
        return this.type;
    }
    public void setData(JpushDetailModel data){
        this.data=data;
    }
    public JpushDetailModel getData(){
        return this.data;
    }
}
