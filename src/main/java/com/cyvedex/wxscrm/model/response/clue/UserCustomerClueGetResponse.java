/*
 * Carries the details of one customer clue: identity, head image, appellation, contact and company
 * fields, follow and transfer status, source type and name, and three totals for visitors, article
 * views and shares. It is a plain bean whose values all come from outside through setters, with no
 * derived fields. Any field not set stays null, including the Integer totals. Compared with the
 * list response, it adds phone, company and position and leaves out customerId and wxCustomerId.
 */
package com.cyvedex.wxscrm.model.response.clue;

import java.util.Date;

public class UserCustomerClueGetResponse {
    private String id;
    /**
     * createTime holds a mutable Date by reference, so changes a caller makes to the returned
     * object are reflected here.
     */
    private Date createTime;
    private String headImage;
    private String appellation;
    /**
     * phone, company and position exist only in this single-clue response and are not in the list
     * row.
     */
    private String phone;
    private String company;
    private String position;
    // 跟进状态
    private String followStatus;
    // 转训状态
    private String transferStatus;
    // 线索来源类型
    private String customerClueSourceType;
    // 线索来源
    private String customerClueSourceName;
    // 总访客数
    private Integer visitQuantity;
    // 总浏览数
    private Integer visitArticleQuantity;
    // 总分享数
    private Integer shareQuantity;
    public String getId() {
        return id;
    }
    public Date getCreateTime() {
        return createTime;
    }
    public String getHeadImage() {
        return headImage;
    }
    public String getAppellation() {
        return appellation;
    }
    public String getPhone() {
        return phone;
    }
    public String getCompany() {
        return company;
    }
    public String getPosition() {
        return position;
    }
    public String getFollowStatus() {
        return followStatus;
    }
    public String getTransferStatus() {
        return transferStatus;
    }
    public String getCustomerClueSourceType() {
        return customerClueSourceType;
    }
    public String getCustomerClueSourceName() {
        return customerClueSourceName;
    }
    /**
     * The totals are Integer, so null means not set, and unboxing a null total into an int throws
     * NullPointerException.
     */
    public Integer getVisitQuantity() {
        return visitQuantity;
    }
    public Integer getVisitArticleQuantity() {
        return visitArticleQuantity;
    }
    public Integer getShareQuantity() {
        return shareQuantity;
    }
    /**
     * The setters do no checks, so null or empty strings are stored exactly as given.
     */
    public void setId(String id) {
        this.id = id;
    }
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setCompany(String company) {
        this.company = company;
    }
    public void setPosition(String position) {
        this.position = position;
    }
    public void setFollowStatus(String followStatus) {
        this.followStatus = followStatus;
    }
    public void setTransferStatus(String transferStatus) {
        this.transferStatus = transferStatus;
    }
    public void setCustomerClueSourceType(String customerClueSourceType) {
        this.customerClueSourceType = customerClueSourceType;
    }
    public void setCustomerClueSourceName(String customerClueSourceName) {
        this.customerClueSourceName = customerClueSourceName;
    }
    /**
     * No setter keeps the three totals consistent with one another, so visitQuantity,
     * visitArticleQuantity and shareQuantity are independent values.
     */
    public void setVisitQuantity(Integer visitQuantity) {
        this.visitQuantity = visitQuantity;
    }
    public void setVisitArticleQuantity(Integer visitArticleQuantity) {
        this.visitArticleQuantity = visitArticleQuantity;
    }
    public void setShareQuantity(Integer shareQuantity) {
        this.shareQuantity = shareQuantity;
    }
    
    
}
