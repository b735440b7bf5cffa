/*
 * Groups customers under one life-cycle stage: the stage label, its id, and the list of customer
 * rows in that stage. It has no JSON annotations and no Serializable marker, only accessors.
 */
package com.cyvedex.wxscrm.model.response;

import java.util.List;

public class LifeCycleCustomerResponse {

    private String lifeCycle;

    private String lifeCycleId;

    private List<LifeCycleCustomerUserResponse> list;

    public String getLifeCycle() {
        return lifeCycle;
    }

    public String getLifeCycleId() {
        return lifeCycleId;
    }

    public List<LifeCycleCustomerUserResponse> getList() {
        return list;
    }

    public void setLifeCycle(String lifeCycle) {
        this.lifeCycle = lifeCycle;
    }

    public void setLifeCycleId(String lifeCycleId) {
        this.lifeCycleId = lifeCycleId;
    }

    public void setList(List<LifeCycleCustomerUserResponse> list) {
        this.list = list;
    }
}
