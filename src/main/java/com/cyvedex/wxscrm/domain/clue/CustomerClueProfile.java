/*
 * Maps one customer_clue_profile row with a clue's contact details, keyed by the clue's own id so
 * that the profile and the clue share one key. It has plain accessors and two constructors: an
 * empty one, and one that sets only the key and the app, so the rest can be filled through
 * setters.
 */
package com.cyvedex.wxscrm.domain.clue;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

/**
 * 客户线索资料，id 与线索相同
 */
@Table(name = "customer_clue_profile")
public class CustomerClueProfile {

    // 线索id
    @Id
    private String id;
    private String appId;
    private String appellation;
    private String headImage;
    private String remark;
    private String phone;
    private String company;
    private String position;

    /**
     * Has to be declared here because declaring the two-argument constructor removes Java's
     * implicit no-argument one.
     */
    public CustomerClueProfile() {
    }

    /**
     * Creates a profile for the clue id within appId; appellation, headImage, remark, phone,
     * company and position all stay null until they are set.
     */
    public CustomerClueProfile(String id, String appId) {
        this.id = id;
        this.appId = appId;
    }

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppellation() {
        return appellation;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getRemark() {
        return remark;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppellation(String appellation) {
        this.appellation = appellation;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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
}
