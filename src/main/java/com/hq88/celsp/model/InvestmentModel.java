/*
 * Investment status response that declares its own code, message and tag fields next to the
 * investment and reminder values, without extending ModelBase.
 */
package com.hq88.celsp.model;

public class InvestmentModel {
    /**
     * code is the only int field here and stays 0 until setCode runs.
     */
    private int code;
    /**
     * isInvest, isRemind and remind are all plain strings, and remind is stored separately from
     * isRemind.
     */
    private String isInvest;
    private String isRemind;
    private String remind;
    private String message;
    private String tag;

    public void setCode(int code){
        this.code=code;
    }
    public int getCode(){
        return this.code;
    }
    public void setTag(String tag){
        this.tag=tag;
    }
    public String getTag(){
        return this.tag;
    }
    public void setIsInvest(String isInvest){
        this.isInvest=isInvest;
    }
    public String getIsInvest(){
        return this.isInvest;
    }
    public void setIsRemind(String isRemind){
        this.isRemind=isRemind;
    }
    public String getIsRemind(){
        return this.isRemind;
    }
    public void setRemind(String remind){
        this.remind=remind;
    }
    public String getRemind(){
        return this.remind;
    }
    public void setMessage(String message){
        this.message=message;
    }
    public String getMessage(){
        return this.message;
    }
}
