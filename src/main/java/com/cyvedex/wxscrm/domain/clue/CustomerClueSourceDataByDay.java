/*
 * Holds one day's totals for a user: visits, shares, clues and customers, with the day kept as a
 * string. Only the default constructor exists, so every field starts null and the caller fills id,
 * userId, day and the counters; no format is imposed on day. It has the same shape as
 * CustomerClueSourceAppDataByDay, with userId where that class has appId.
 */
package com.cyvedex.wxscrm.domain.clue;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

@Table(name = "scrm_customer_clue_source_data_by_day")
public class CustomerClueSourceDataByDay implements Serializable {
    private static final long serialVersionUID = 3832845399177842428L;

    @Id
    private String id;

    private String userId;
    private String day;

    /**
     * Counters are Integer, not int, so an unset one is null; adding to it before setting it
     * throws NullPointerException on unboxing.
     */
    private Integer visitQuantity;
    private Integer shareQuantity;
    private Integer customerClueQuantity;
    private Integer customerQuantity;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getDay() {
        return day;
    }

    public Integer getVisitQuantity() {
        return visitQuantity;
    }

    public Integer getShareQuantity() {
        return shareQuantity;
    }

    public Integer getCustomerClueQuantity() {
        return customerClueQuantity;
    }

    public Integer getCustomerQuantity() {
        return customerQuantity;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setVisitQuantity(Integer visitQuantity) {
        this.visitQuantity = visitQuantity;
    }

    public void setShareQuantity(Integer shareQuantity) {
        this.shareQuantity = shareQuantity;
    }

    public void setCustomerClueQuantity(Integer customerClueQuantity) {
        this.customerClueQuantity = customerClueQuantity;
    }

    public void setCustomerQuantity(Integer customerQuantity) {
        this.customerQuantity = customerQuantity;
    }
}
