/*
 * Home page response that extends ModelBase and bundles five lists: courses, welfare items,
 * capital events, carousel advertisements and contacts.
 */
package com.hq88.celsp.model;

import java.util.List;

public class HomeListInfo extends ModelBase {

    /**
     * None of these lists has an initialiser, so each getter returns null until its setter runs
     * and callers must check before iterating.
     */
    private List<CourseList> courseList;
    private List<WelfareItemModel> welfareList;
    private List<CapitalItem> capitalList;
    /**
     * carouselList holds Advertisement entries rather than CarouselListInfo, so each item carries
     * a type code and a JpushDetailModel payload.
     */
    private List<Advertisement> carouselList;
    private List<ContactsList> contactsList;

    public void setCourseList(List<CourseList> courseList){
        this.courseList=courseList;
    }
    public List<CourseList> getCourseList(){
        return this.courseList;
    }
    public void setWelfareList(List<WelfareItemModel> welfareList){
        this.welfareList=welfareList;
    }
    public List<WelfareItemModel> getWelfareList(){
        return this.welfareList;
    }
    public void setCapitalList(List<CapitalItem> capitalList){
        this.capitalList=capitalList;
    }
    public List<CapitalItem> getCapitalList(){
        return this.capitalList;
    }
    public void setCarouselList(List<Advertisement> carouselList){
        this.carouselList=carouselList;
    }
    public List<Advertisement> getCarouselList(){
        return this.carouselList;
    }
    public void setContactsList(List<ContactsList> contactsList){
        this.contactsList=contactsList;
    }
    public List<ContactsList> getContactsList(){
        return this.contactsList;
    }

}
