/*
 * Holds one row of crop_customer_growth: customer counts recorded for one app id on one day,
 * covering the total, additions, requests and several loss and net figures. Every value is stored
 * as given through plain accessors; none of the net figures is worked out from the others in this
 * class.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

@Table(name = "crop_customer_growth")
public class CropCustomerGrowth {

    @Id
    private String id;
    private String day;
    private String appId;
    private Integer total;      //总客户数
    private Integer add;        //新增客户数
    /**
     * The request count is stored apart from the additions; nothing here relates the two.
     */
    private Integer request;
    /**
     * deleted and delete are separate fields with near-identical accessors, getDeleted and
     * getDelete, so a caller has to pick the intended one by name.
     */
    private Integer deleted; //客户删除数
    private Integer delete;     //流失客户数
    private Integer netDelete;  //净流失客户数
    /**
     * The net figures are stored values rather than derived ones, so they can disagree with total,
     * add and delete unless whoever writes them keeps them consistent.
     */
    private Integer netGrowth;  //净增客户数

    public String getId() {
        return id;
    }

    public String getDay() {
        return day;
    }

    public String getAppId() {
        return appId;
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
