/*
 * Describes one row in a list of customer clues. It holds the same clue fields as the single-clue
 * get response except phone, company and position, and adds customerId and wxCustomerId. Every
 * field is plain storage behind a getter and setter, with nothing computed or validated, so unset
 * fields remain null.
 */
package com.cyvedex.wxscrm.model.response.clue;

import java.util.Date;

public class UserCustomerClueListResponse {
    private String id;
    private Date createTime;
    private String headImage;
    private String appellation;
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
    /**
     * customerId and wxCustomerId are separate strings that are never derived from each other
     * here, so either one may be null while the other is set.
     */
    private String customerId;
    private String wxCustomerId;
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
     * The totals are boxed Integers, so a row with no count set returns null rather than 0.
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
    public String getCustomerId() {
        return customerId;
    }
    public String getWxCustomerId() {
        return wxCustomerId;
    }
    /**
     * The setters store values as given and check nothing, so the caller is responsible for
     * filling each field it needs.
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
    public void setVisitQuantity(Integer visitQuantity) {
        this.visitQuantity = visitQuantity;
    }
    public void setVisitArticleQuantity(Integer visitArticleQuantity) {
        this.visitArticleQuantity = visitArticleQuantity;
    }
    public void setShareQuantity(Integer shareQuantity) {
        this.shareQuantity = shareQuantity;
    }
    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }
    public void setWxCustomerId(String wxCustomerId) {
        this.wxCustomerId = wxCustomerId;
    }
    
}
