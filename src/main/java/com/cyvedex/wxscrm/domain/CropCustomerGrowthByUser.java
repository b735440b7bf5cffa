/*
 * Holds one row of the crop_customer_growth_by_user table as a plain bean with hand-written
 * getters and setters and no logic. The id field marked @Id is the key. day, appId and wxUserId
 * are plain strings, so day keeps whatever format the writer supplies. Every count is a boxed
 * Integer that stays null until it is set.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

@Table(name = "crop_customer_growth_by_user")
public class CropCustomerGrowthByUser {
    @Id
    private String id;
    /**
     * Stored as a String, so sorting or range filters on day compare text rather than dates.
     */
    private String day;
    private String appId;
    private String wxUserId;
    /**
     * Nothing in this class derives netDelete or netGrowth from total, add, request, deleted or
     * delete, so callers must fill each count themselves. Unboxing a count that was never set to
     * int throws NullPointerException.
     */
    private Integer total;
    private Integer add;
    private Integer request;
    private Integer deleted;
    private Integer delete;
    private Integer netDelete;
    private Integer netGrowth;

    public String getId() {
        return id;
    }

    public String getDay() {
        return day;
    }

    public String getAppId() {
        return appId;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getAdd() {
        return add;
    }

    public Integer getRequest() {
        return request;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public Integer getDelete() {
        return delete;
    }

    public Integer getNetDelete() {
        return netDelete;
    }

    public Integer getNetGrowth() {
        return netGrowth;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setAdd(Integer add) {
        this.add = add;
    }

    public void setRequest(Integer request) {
        this.request = request;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    public void setDelete(Integer delete) {
        this.delete = delete;
    }

    public void setNetDelete(Integer netDelete) {
        this.netDelete = netDelete;
    }

    public void setNetGrowth(Integer netGrowth) {
        this.netGrowth = netGrowth;
    }
}
