/*
 * Records that a clue was turned into a customer: the clue, the user credited, the app and the
 * day, with the day as a plain string. There is only the default constructor and no id field or
 * counters, so each instance is just these four values as the caller sets them.
 */
package com.cyvedex.wxscrm.domain.clue;

import com.simple.mybatis.annotation.Table;

@Table(name = "scrm_customer_clue_transfer_to_customer")
public class CustomerClueTransferToCustomer {
    private String customerClueId;
    private String userId;
    private String day;
    private String appId;

    public String getCustomerClueId() {
        return customerClueId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDay() {
        return day;
    }

    public String getAppId() {
        return appId;
    }

    public void setCustomerClueId(String customerClueId) {
        this.customerClueId = customerClueId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
