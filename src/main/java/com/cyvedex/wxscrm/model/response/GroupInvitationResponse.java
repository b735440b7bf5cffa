/*
 * Carries one group-invitation activity back to callers as a Serializable bean, and Jackson drops
 * its null fields when it writes the bean to JSON. Plain fields hold the activity's settings and
 * status, and stat holds its customer statistics. Four lists of related domain records and two
 * lists of names are filled in alongside them. The only computed value is getTypeName, which turns
 * the stored type code into a description through GroupInvitationType. For that value to be set,
 * type must be set before serialization. Every other accessor reads or writes its field directly,
 * with no checks.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.wxscrm.domain.GroupInvitationBehaviorTag;
import com.cyvedex.wxscrm.domain.GroupInvitationCustomer;
import com.cyvedex.wxscrm.domain.GroupInvitationGroupChat;
import com.cyvedex.wxscrm.domain.GroupInvitationUser;
import com.cyvedex.wxscrm.enums.GroupInvitationType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * NON_NULL applies to the whole class, so any field or getter result left null is left out of the
 * JSON rather than written as null, and clients must treat a missing key as unset. Among the
 * fields, joinChatQuantity differs: it starts at 0, so it appears unless a caller sets it to null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GroupInvitationResponse implements Serializable {

    /**
     * Fixed serialization id, so serialized instances stay readable as long as the field layout
     * stays compatible; change it only when the serialized form is meant to break.
     */
    private static final long serialVersionUID = -1007407481080547472L;

    private String id;

    private String appId;

    /**
     * The getters and setters are named getIsX/setIsX, so Jackson exposes this field as isDeleted.
     * In the same way, isFiltered, isExcludeExistingCustomer and isSkipVerify keep their is prefix
     * in JSON.
     */
    private Boolean isDeleted;

    private Date createTime;

    private Date updateTime;

    /**
     * Code of the invitation type; getTypeName derives its readable description from this value on
     * each call.
     */
    private String type;

    //活动名称
    private String name;

    //要求邀请进群的数量
    private Integer joinChatQuantity = 0;

    //活动指引
    private String message;

    //是否开启营销过滤配置
    private Boolean isFiltered;

    //仅允许导入该活动前拥有的客户
    private Boolean isExcludeExistingCustomer;

    // 性别，0-未知，1-男性，2-女性
    private Integer gender;

    //客户添加时间开始时间
    private String customerStartDate;

    //客户添加时间结束时间
    private String customerEndDate;

    //活动状态，0-进行中；1-已结束
    private Integer status;

    //群活码所属群的id
    private String groupId;

    //群活码
    private String contactQrcode;

    //跳过验证，不弹出获客链接二维码，直接添加
    private Boolean isSkipVerify;

    //额外的任何自定义值
    private String state;

    private String stateId;

    //渠道ID，用于区分获客链接
    private String configId;

    /**
     * Customer statistics for the activity, serialized under the key stat and omitted while null.
     */
    public StatGroupInvitationCustomerResponse stat;

    @Transient
    private List<GroupInvitationBehaviorTag> behaviorTagList;

    @Transient
    private List<GroupInvitationCustomer> customerList;

    @Transient
    private List<GroupInvitationUser> userList;

    @Transient
    private List<GroupInvitationGroupChat> groupChatList;

    /**
     * 添加客户的员工姓名列表
     */
    @Transient
    private List<String> userNameList;

    /**
     * 行为标签名称列表
     */
    @Transient
    private List<String> behaviorTagNameList;

    /**
     * Computed on every call from type via GroupInvitationType.getDesc. It has no backing field or
     * setter, yet Jackson still writes it as typeName because it is a public getter. What it
     * returns for a null or unknown type depends on getDesc.
     */
    public String getTypeName() {
        return GroupInvitationType.getDesc(type);
    }

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Integer getJoinChatQuantity() {
        return joinChatQuantity;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getIsFiltered() {
        return isFiltered;
    }

    public Boolean getIsExcludeExistingCustomer() {
        return isExcludeExistingCustomer;
    }

    public Integer getGender() {
        return gender;
    }

    public String getCustomerStartDate() {
        return customerStartDate;
    }

    public String getCustomerEndDate() {
        return customerEndDate;
    }

    public Integer getStatus() {
        return status;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getContactQrcode() {
        return contactQrcode;
    }

    public Boolean getIsSkipVerify() {
        return isSkipVerify;
    }

    public String getState() {
        return state;
    }

    public String getStateId() {
        return stateId;
    }

    public String getConfigId() {
        return configId;
    }

    public StatGroupInvitationCustomerResponse getStat() {
        return stat;
    }

    public List<GroupInvitationBehaviorTag> getBehaviorTagList() {
        return behaviorTagList;
    }

    public List<GroupInvitationCustomer> getCustomerList() {
        return customerList;
    }

    public List<GroupInvitationUser> getUserList() {
        return userList;
    }

    public List<GroupInvitationGroupChat> getGroupChatList() {
        return groupChatList;
    }

    public List<String> getUserNameList() {
        return userNameList;
    }

    public List<String> getBehaviorTagNameList() {
        return behaviorTagNameList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setJoinChatQuantity(Integer joinChatQuantity) {
        this.joinChatQuantity = joinChatQuantity;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setIsFiltered(Boolean isFiltered) {
        this.isFiltered = isFiltered;
    }

    public void setIsExcludeExistingCustomer(Boolean isExcludeExistingCustomer) {
        this.isExcludeExistingCustomer = isExcludeExistingCustomer;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setCustomerStartDate(String customerStartDate) {
        this.customerStartDate = customerStartDate;
    }

    public void setCustomerEndDate(String customerEndDate) {
        this.customerEndDate = customerEndDate;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setContactQrcode(String contactQrcode) {
        this.contactQrcode = contactQrcode;
    }

    public void setIsSkipVerify(Boolean isSkipVerify) {
        this.isSkipVerify = isSkipVerify;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setStat(StatGroupInvitationCustomerResponse stat) {
        this.stat = stat;
    }

    public void setBehaviorTagList(List<GroupInvitationBehaviorTag> behaviorTagList) {
        this.behaviorTagList = behaviorTagList;
    }

    public void setCustomerList(List<GroupInvitationCustomer> customerList) {
        this.customerList = customerList;
    }

    public void setUserList(List<GroupInvitationUser> userList) {
        this.userList = userList;
    }

    public void setGroupChatList(List<GroupInvitationGroupChat> groupChatList) {
        this.groupChatList = groupChatList;
    }

    public void setUserNameList(List<String> userNameList) {
        this.userNameList = userNameList;
    }

    public void setBehaviorTagNameList(List<String> behaviorTagNameList) {
        this.behaviorTagNameList = behaviorTagNameList;
    }

    /**
     * Builds the text from the getter of every stored field, including stat and the lists through
     * their own toString, but it leaves out the derived typeName.
     */
    public String toString() {
        return "GroupInvitationResponse(id=" + this.getId() + ", appId=" + this.getAppId() + ", isDeleted=" + this.getIsDeleted() + ", createTime=" + this.getCreateTime() + ", updateTime=" + this.getUpdateTime() + ", type=" + this.getType() + ", name=" + this.getName() + ", joinChatQuantity=" + this.getJoinChatQuantity() + ", message=" + this.getMessage() + ", isFiltered=" + this.getIsFiltered() + ", isExcludeExistingCustomer=" + this.getIsExcludeExistingCustomer() + ", gender=" + this.getGender() + ", customerStartDate=" + this.getCustomerStartDate() + ", customerEndDate=" + this.getCustomerEndDate() + ", status=" + this.getStatus() + ", groupId=" + this.getGroupId() + ", contactQrcode=" + this.getContactQrcode() + ", isSkipVerify=" + this.getIsSkipVerify() + ", state=" + this.getState() + ", stateId=" + this.getStateId() + ", configId=" + this.getConfigId() + ", stat=" + this.getStat() + ", behaviorTagList=" + this.getBehaviorTagList() + ", customerList=" + this.getCustomerList() + ", userList=" + this.getUserList() + ", groupChatList=" + this.getGroupChatList() + ", userNameList=" + this.getUserNameList() + ", behaviorTagNameList=" + this.getBehaviorTagNameList() + ")";
    }
}
