/*
 * Ties one group, by id and name, to a customer through customerId. Each object holds a single
 * group, so a customer in several groups needs one object per group.
 */
package com.cyvedex.wxscrm.model.response;

/**
 * 客户所在分组
 */
public class CustomerGroupResponse {

    private String id;
    private String name;
    private String customerId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
}
