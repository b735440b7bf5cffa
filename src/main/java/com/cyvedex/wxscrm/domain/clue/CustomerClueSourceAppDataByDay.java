/*
 * Holds one day's totals for an app: visits, shares, clues and customers, under an id, with the
 * day kept as a string. It has only the default constructor, so each counter is null until set,
 * and the day string is stored in whatever form the caller gives. It carries the same four
 * counters as CustomerClueSourceDataByDay, with appId in place of userId.
 */
package com.cyvedex.wxscrm.domain.clue;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

@Table(name = "scrm_customer_clue_source_app_data_by_day")
public class CustomerClueSourceAppDataByDay implements Serializable {
    private static final long serialVersionUID = 6301881880884556435L;
    @Id
    private String id;
    private String appId;
    private String day;
    /**
     * Boxed counters: reading one that was never set and unboxing it to int throws
     * NullPointerException.
     */
    private Integer visitQuantity;
    private Integer shareQuantity;
    private Integer customerClueQuantity;
    private Integer customerQuantity;

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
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

    public void setAppId(String appId) {
        this.appId = appId;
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
