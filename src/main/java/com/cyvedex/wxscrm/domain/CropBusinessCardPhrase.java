/*
 * Holds one phrase record for a business card in scrm_business_card_phrase, tying an app id and a
 * member id to a card id with a creation date, plus a headImage value on the same object. Its
 * string primary key is declared here with @Id and is not inherited from BaseDomain.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

@Table(name = "scrm_business_card_phrase")
public class CropBusinessCardPhrase {

    // 主键
    @Id
    private String id;

    // 所属小程序微信appid
    private String appId;

    // 所属成员id（company_user表id）
    private String memberId;

    // 名片id
    private String businessCardId;

    // 创建日期
    private Date createTime;
    //注意，以下数据来自会员接口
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
     * Returns the Date object itself, not a copy, so edits a caller makes to it reach this record.
     */
    public Date getCreateTime() {
        return createTime;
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

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
