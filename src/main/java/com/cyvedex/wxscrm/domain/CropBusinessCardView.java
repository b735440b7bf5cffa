/*
 * Holds one row of scrm_business_card_view with the card id, the member id, the app id and a
 * creation date, plus headImage, unionId and companyId on the same object. The @Id string key is
 * declared here rather than inherited from BaseDomain.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

@Table(name = "scrm_business_card_view")
public class CropBusinessCardView {
    // 主键
    @Id
    private String id;

    // 名片id
    private String businessCardId;

    // 成员id（access_member表id）
    private String memberId;

    //注意，以下数据来自会员接口
    // 头像
    private String headImage;

    private String unionId;
    /**
     * Company id for the record; like the other ids it is a plain string, and this class enforces
     * no link.
     */
    private String companyId;
    // 所属小程序微信appid
    private String appId;

    // 创建日期
    private Date createTime;

    public String getId() {
        return id;
    }

    public String getBusinessCardId() {
        return businessCardId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getUnionId() {
        return unionId;
    }

    /**
     * Written on one line like no other getter here, but it works the same way and returns the
     * stored value with no fallback.
     */
    public String getCompanyId() { return companyId; }

    public String getAppId() {
        return appId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBusinessCardId(String businessCardId) {
        this.businessCardId = businessCardId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
