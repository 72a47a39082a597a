/*
 * One contact entry: profile image, recommendation reason, user name and true name, industry,
 * area, position, company, card image path and user uuid. It also holds three status values,
 * isApply, isCollect and isAttestation, each kept as a string.
 */
package com.hq88.celsp.model;

public class ContactsList{

    /**
     * The profile image path is a separate field from cardImage, and the two are set
     * independently.
     */
    private String imagePath;
    private String recommendReason;
    /**
     * userName and truename are separate fields; setting one never changes the other.
     */
    private String userName;
    private String truename;
    private String industry;
    private String area;
    private String position;
    private String companyName;
    /**
     * These three status values are strings, not booleans. This class checks no allowed values, so
     * callers must compare the text themselves.
     */
    private String isApply;
    private String isCollect;
    private String isAttestation;
    private String cardImage;//名片路径
    private String userUuid;
    public void setRecommendReason(String recommendReason){
        this.recommendReason=recommendReason;
    }
    public String getRecommendReason(){
        return this.recommendReason;
    }
    public void setCardImage(String cardImage){
        this.cardImage=cardImage;
    }
    public String getCardImage(){
        return this.cardImage;
    }
    public void setUserUuid(String userUuid){
        this.userUuid=userUuid;
    }
    public String getUserUuid(){
        return this.userUuid;
    }
    public void setUserName(String userName){
        this.userName=userName;
    }
    public String getUserName(){
        return this.userName;
    }
    public void setTruename(String truename){
        this.truename=truename;
    }
    public String getTruename(){
        return this.truename;
    }
    public void setIndustry(String industry){
        this.industry=industry;
    }
    public String getIndustry(){
        return this.industry;
    }
    public void setArea(String area){
        this.area=area;
    }
    public String getArea(){
        return this.area;
    }
    public void setPosition(String position){
        this.position=position;
    }
    public String getPosition(){
        return this.position;
    }
    public void setImagePath(String imagePath){
        this.imagePath=imagePath;
    }
    public String getImagePath(){
        return this.imagePath;
    }
    public void setCompanyName(String companyName){
        this.companyName=companyName;
    }
    public String getCompanyName(){
        return this.companyName;
    }
    public void setIsApply(String isApply){
        this.isApply=isApply;
    }
    public String getIsApply(){
        return this.isApply;
    }
    public void setIsCollect(String isCollect){
        this.isCollect=isCollect;
    }
    public String getIsCollect(){
        return this.isCollect;
    }
    public void setIsAttestation(String isAttestation){
        this.isAttestation=isAttestation;
    }
    public String getIsAttestation(){
        return this.isAttestation;
    }
}
