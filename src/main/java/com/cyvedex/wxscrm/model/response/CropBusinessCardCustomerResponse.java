/*
 * Holds one person who acted on a business card, keyed by memberId and unionId, with appellation
 * and headImage for display and createTime. It has no field that names the action, so the query
 * that fills it decides which action the row stands for. getCreateTime returns the same mutable
 * Date instance it holds.
 */
package com.cyvedex.wxscrm.model.response;

import java.util.Date;

/**
 * 查看、隐藏或置顶过名片的人
 */
public class CropBusinessCardCustomerResponse {

    private String memberId;
    private String unionId;
    private String appellation;
    private String headImage;
    private Date createTime;

    public String getMemberId() {
        return memberId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getAppellation() {
        return appellation;
    }

    public String getHeadImage() {
        return headImage;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
