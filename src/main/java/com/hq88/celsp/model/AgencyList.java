/*
 * Holds one agency image path behind a plain getter and setter.
 */
package com.hq88.celsp.model;

public class AgencyList{

    private String agencyImg;
    public void setAgencyImg(String agencyImg){
        this.agencyImg=agencyImg;
    }
    public String getAgencyImg(){
        return this.agencyImg;
    }
}
