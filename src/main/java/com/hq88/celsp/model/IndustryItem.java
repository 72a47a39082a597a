/*
 * One industry entry with a uuid, a name, a child flag and a selected state, all kept as strings.
 */
package com.hq88.celsp.model;

public class IndustryItem {

    private String industryUuid;
    private String industryName;
    /**
     * hasChirld and selectedStatus are strings rather than booleans, and this class checks none of
     * the values they take.
     */
    private String hasChirld;
    private String selectedStatus;

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getIndustryUuid() {
        return industryUuid;
    }

    public void setIndustryUuid(String industryUuid) {
        this.industryUuid = industryUuid;
    }

    public String getSelectedStatus() {
        return selectedStatus;
    }

    public void setSelectedStatus(String selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    public String getHasChirld() {
        return hasChirld;
    }

    public void setHasChirld(String hasChirld) {
        this.hasChirld = hasChirld;
    }
}
