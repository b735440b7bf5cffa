/*
 * Configures a welcome message on top of Material. The fields not marked @Transient are a user
 * type, the message text, a user id and an enabled flag; the @Transient fields carry radar, scope,
 * department, group, visible-user and welcome-code data alongside them. Seven accessor pairs
 * override Material's, so Material code reading the message, user id, radar flag, radar id, mark,
 * display flag or group id gets the values held here. toString prints all thirteen fields through
 * the getters, and NON_NULL drops any unset one from JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.util.List;

/**
 * 欢迎语配置
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_welcome")
public class Welcome extends Material {
    private static final long serialVersionUID = 456424948660151410L;

    //用户类型
    private Integer userType;
    //欢迎语
    private String message;
    //用户id
    private String userId;
    //是否启用
    private Boolean isEnabled;
    //雷达欢迎语
    @Transient
    private Boolean isRadar;
    //雷达欢迎语id
    @Transient
    private String radarId;
    //说明
    @Transient
    private String mark;
    //可见范围
    @Transient
    private Boolean isDisplay;
    //机构id
    @Transient
    private String deptId;
    //分组id
    @Transient
    private String groupId;
    //可见用户id
    @Transient
    private List<WelcomeUser> welcomeUserList;
    //可见用户
    @Transient
    private List<String> userNameList;
    //欢迎语码
    @Transient
    private String welcomeCode;

    /**
     * userType is a nullable Integer, so an unset type stays null rather than zero.
     */
    public Integer getUserType() {
        return userType;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * isEnabled is a Boolean, so it can be true, false or null. Code that tests it as a plain
     * boolean must handle null first, or unboxing throws NullPointerException.
     */
    public Boolean getIsEnabled() {
        return isEnabled;
    }

    @Override
    public Boolean getIsRadar() {
        return isRadar;
    }

    @Override
    public String getRadarId() {
        return radarId;
    }

    @Override
    public String getMark() {
        return mark;
    }

    @Override
    public Boolean getIsDisplay() {
        return isDisplay;
    }

    public String getDeptId() {
        return deptId;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    /**
     * welcomeUserList holds WelcomeUser entries and userNameList holds plain names. The class
     * stores the two lists separately and never keeps them in step.
     */
    public List<WelcomeUser> getWelcomeUserList() {
        return welcomeUserList;
    }

    public List<String> getUserNameList() {
        return userNameList;
    }

    public String getWelcomeCode() {
        return welcomeCode;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setIsEnabled(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    @Override
    public void setIsRadar(Boolean isRadar) {
        this.isRadar = isRadar;
    }

    @Override
    public void setRadarId(String radarId) {
        this.radarId = radarId;
    }

    @Override
    public void setMark(String mark) {
        this.mark = mark;
    }

    @Override
    public void setIsDisplay(Boolean isDisplay) {
        this.isDisplay = isDisplay;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    @Override
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setWelcomeUserList(List<WelcomeUser> welcomeUserList) {
        this.welcomeUserList = welcomeUserList;
    }

    public void setUserNameList(List<String> userNameList) {
        this.userNameList = userNameList;
    }

    public void setWelcomeCode(String welcomeCode) {
        this.welcomeCode = welcomeCode;
    }

    @Override
    public String toString() {
        // Each list prints through its elements' own toString, so WelcomeUser entries appear
        // however that class formats them. Inherited Material fields are not included.
        return "Welcome(userType=" + this.getUserType() + ", message=" + this.getMessage() + ", userId=" + this.getUserId() + ", isEnabled=" + this.getIsEnabled() + ", isRadar=" + this.getIsRadar() + ", radarId=" + this.getRadarId() + ", mark=" + this.getMark() + ", isDisplay=" + this.getIsDisplay() + ", deptId=" + this.getDeptId() + ", groupId=" + this.getGroupId() + ", welcomeUserList=" + this.getWelcomeUserList() + ", userNameList=" + this.getUserNameList() + ", welcomeCode=" + this.getWelcomeCode() + ")";
    }
}
