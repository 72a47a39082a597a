/*
 * Pairs a service type id and name with an isSelected flag, a primitive boolean that starts false
 * until setSelected changes it.
 */
package com.hq88.celsp.model;

public class ServiceTypeItem {

    private String serviceTypeUuid;
    private String serviceTypeName;
    private boolean isSelected;

    public String getServiceTypeUuid() {
        return serviceTypeUuid;
    }

    public void setServiceTypeUuid(String serviceTypeUuid) {
        this.serviceTypeUuid = serviceTypeUuid;
    }

    public String getServiceTypeName() {
        return serviceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        this.serviceTypeName = serviceTypeName;
    }

    /**
     * Named isSelected rather than getIsSelected, the JavaBean form for a boolean property called
     * selected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
