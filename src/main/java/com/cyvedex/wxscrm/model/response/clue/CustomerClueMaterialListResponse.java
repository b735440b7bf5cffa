/*
 * Holds one material entry with its usage counters: identity and display fields, visit, today's
 * visit, share, clue and customer counts, and the creation time. It has only getters and setters
 * and no logic, so every counter stays null until a caller sets it.
 */
package com.cyvedex.wxscrm.model.response.clue;

import java.util.Date;

/**
 * 带统计数据的素材
 */
public class CustomerClueMaterialListResponse {

    private String id;
    private String type;
    private String name;
    private String imageUrl;
    private String link;
    /**
     * The counters are boxed Integers, so an unset count is null rather than 0, and a reader that
     * unboxes one without a null check throws NullPointerException.
     */
    private Integer visitQuantity;
    private Integer todayVisitQuantity;
    private Integer shareQuantity;
    private Integer customerClueQuantity;
    private Integer customerQuantity;
    /**
     * Date is mutable and the getter returns the stored instance itself, so a caller that changes
     * the returned Date changes this object too.
     */
    private Date createTime;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public Integer getVisitQuantity() {
        return visitQuantity;
    }

    public Integer getTodayVisitQuantity() {
        return todayVisitQuantity;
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

    public Date getCreateTime() {
        return createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setVisitQuantity(Integer visitQuantity) {
        this.visitQuantity = visitQuantity;
    }

    public void setTodayVisitQuantity(Integer todayVisitQuantity) {
        this.todayVisitQuantity = todayVisitQuantity;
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

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
