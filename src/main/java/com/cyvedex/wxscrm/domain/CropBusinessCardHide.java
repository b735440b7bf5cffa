/*
 * Stores one hide record for a business card in scrm_business_card_hide, linking an app id, a
 * member id and a card id with a creation date. unionId and headImage sit beside the stored fields
 * on the same object. The class declares its own @Id key and neither extends BaseDomain nor
 * implements Serializable.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

@Table(name = "scrm_business_card_hide")
public class CropBusinessCardHide {
    @Id
    private String id;
    private String appId;
    private String memberId;
    private String businessCardId;
    private Date createTime;
    //注意，以下数据来自会员接口
    private String unionId;
    private String headImage;

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getBusinessCardId() {
        return businessCardId;
    }

    /**
     * Returns the stored Date instance itself, so a caller that changes it changes this record's
     * value too.
     */
    public Date getCreateTime() {
        return createTime;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setBusinessCardId(String businessCardId) {
        this.businessCardId = businessCardId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
