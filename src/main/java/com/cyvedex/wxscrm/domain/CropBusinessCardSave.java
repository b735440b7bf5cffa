/*
 * Keeps one saved-card record in scrm_business_card_save, linking an app id, a member, a card, a
 * user and a company with a creation date, plus unionId and headImage on the same object. Unlike
 * the hide, top and phrase records, it holds memberId and userId as separate fields and adds
 * companyId. Its @Id string key is declared here, not inherited.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

@Table(name = "scrm_business_card_save")
public class CropBusinessCardSave {
    @Id
    private String id;
    private String appId;
    // 所属成员id（access_member表id）
    private String memberId;
    /**
     * Id of the saved card; the relation exists here only as a plain string, and no typed link is
     * made.
     */
    private String businessCardId;
    // 成员id（company_user表id）
    private String userId;
    // 所属公司id（company表id）
    private String companyId;
    // 创建日期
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

    public String getUserId() {
        return userId;
    }

    public String getCompanyId() {
        return companyId;
    }

    /**
     * Returns the stored Date itself, so changing it alters this record's date.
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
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
