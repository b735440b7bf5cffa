/*
 * Holds the filters for picking customers: tag and life-cycle id lists, a day count and a gender
 * code, each behind a plain getter and setter. Unlike the other requests here, it is not
 * Serializable and has no Jackson inclusion rule.
 */
package com.cyvedex.wxscrm.model.request;

import java.util.List;

public class GroupSendCustomerSelectRequest {
    private List<String> tags;
    private List<String> customerLifeCycles;
    /**
     * The boxed fields stay null when unset, and unboxing one without a check throws a
     * NullPointerException.
     */
    private Integer notReceiveGroupSendDays;
    private Integer gender;

    public List<String> getTags() {
        return tags;
    }

    public List<String> getCustomerLifeCycles() {
        return customerLifeCycles;
    }

    public Integer getNotReceiveGroupSendDays() {
        return notReceiveGroupSendDays;
    }

    public Integer getGender() {
        return gender;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setCustomerLifeCycles(List<String> customerLifeCycles) {
        this.customerLifeCycles = customerLifeCycles;
    }

    public void setNotReceiveGroupSendDays(Integer notReceiveGroupSendDays) {
        this.notReceiveGroupSendDays = notReceiveGroupSendDays;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }
}
