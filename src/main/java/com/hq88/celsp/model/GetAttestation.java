/*
 * Attestation response that extends ModelBase. It holds the company name, an int attestation
 * state, business and identity document paths, a business number, a contact number and a failure
 * cause.
 */
package com.hq88.celsp.model;

public class GetAttestation extends ModelBase{
    /**
     * Nothing here clears the failure cause when isAttestation changes; each field is set on its
     * own.
     */
    private String failCause;
	private String companyName;
	/**
	 * The attestation state is an int here, while ContactsList stores its isAttestation as a
	 * string.
	 */
	private int isAttestation;
	private String businessPath;
	private String identityPath;
	private String businesNo;
    private String contactNumber;
	
	public void setCompanyName(String companyName){
		this.companyName=companyName;
	}
	public String getCompanyName(){
		return this.companyName;
	}
	public void setIsAttestation(int isAttestation){
		this.isAttestation=isAttestation;
	}
	public int getIsAttestation(){
		return this.isAttestation;
	}
	public void setBusinessPath(String businessPath){
		this.businessPath=businessPath;
	}
	public String getBusinessPath(){
		return this.businessPath;
	}
	public void setIdentityPath(String identityPath){
		this.identityPath=identityPath;
	}
	public String getIdentityPath(){
		return this.identityPath;
	}
	public void setBusinesNo(String businesNo){
		this.businesNo=businesNo;
	}
	public String getBusinesNo(){
		return this.businesNo;
	}
    public void setContactNumber(String contactNumber){
        this.contactNumber=contactNumber;
    }
    public String getContactNumber(){
        return this.contactNumber;
    }

    public void setFailCause(String failCause){
		this.failCause=failCause;
	}
	public String getFailCause(){
		return this.failCause;
	}
}
