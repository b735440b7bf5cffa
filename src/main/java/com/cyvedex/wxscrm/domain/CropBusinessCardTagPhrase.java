/*
 * Records one link in scrm_business_card_tag_phrase between a member and a business card tag, with
 * the app id and a creation date; businessCardTagId holds the tag id as a plain string. Its @Id
 * key is declared here rather than inherited.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

@Table(name = "scrm_business_card_tag_phrase")
public class CropBusinessCardTagPhrase {
    @Id
    private String id;

    // 所属小程序微信appid
    private String appId;

    // 所属成员id（company_user表id）
    private String memberId;

    // 名片词id
    private String businessCardTagId;

    // 创建日期
    private Date createTime;

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getBusinessCardTagId() {
        return businessCardTagId;
    }

    /**
     * Hands back the stored Date itself, so a change a caller makes to it is seen here.
     */
    public Date getCreateTime() {
        return createTime;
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

    public void setBusinessCardTagId(String businessCardTagId) {
        this.businessCardTagId = businessCardTagId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
