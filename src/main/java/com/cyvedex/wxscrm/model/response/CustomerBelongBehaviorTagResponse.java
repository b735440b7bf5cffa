package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.wxscrm.model.interfaces.HasWxCustomerId;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 用户行为标签 响应实体类
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class CustomerBelongBehaviorTagResponse implements HasWxCustomerId {

    /**
     * 客户的名称（姓名） 用于前端展示
     */
    private String name;
    /**
     * 头像
     */
    private String avatar;
    /**
     * 此微信客户的类型 0：外部联系人， 1：内部联系人
     */
    private Integer type;
    /**
     * 要通过此字段设置性别 这里的 0:未知 1：男性 2：女性
     */
    private Integer gender;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 生日 yyyy-mm-dd
     */
    private String birthday;
    /**
     * 标签  用于灵活且可修改的给用户打标签
     */
    private String customerType;

    /**
     * 对应的微信公众平台（微信客户平台）userId
     * 用于找到用户行为表
     */
    private String wxUserId;

    /**
     * CRM的客户主表ID
     * 用于查找crm标签表
     */
    private String customerId;
    /**
     * 微信客户ID 用于查找到关联CRM的其他信息
     */
    private String wxCustomerId;

    /**
     * 添加该客户的时间
     */
    private Date receiveMessageTime;
    /**
     * 职位
     */
    private String position;
    /**
     * 客戶公司名称简称
     */
    private String corpName;
    /**
     * 客戶公司名称
     */
    private String corpFullName;
    /**
     * 是否已删除 0：未 1：已删除
     */
    private Integer status;
    /**
     * 微信公众号appid
     */
    private String cropAppId;

    /**
     * 客户所在群聊
     * 与下面userId关联
     */
    private List<String> groupName;
    /**
     * 个人标签
     * 与指定用户关联
     */
    private List<String> personTagName;

    /**
     * 企业标签
     */
    private List<String> cropTagName;

    /**
     * 客户邮箱
     */
    private String email;
    /**
     * 个人跟进客户的备注信息 内部员工设置的
     */
    private String remarks;

    /**
     * 建立跟进缘分时间
     */
    private Long createAt;

    /**
     * 客户所属的员工名称
     */
    private String cropNoName;

    /**
     * Separate from name, which is the customer, and cropNoName, which is the owning employee. As
     * with every field here, NON_NULL omits it while null. An empty groupName, personTagName or
     * cropTagName list is still sent as an empty list.
     */
    private String userName;
    /**
     * 描述
     */
    private String description;
    /**
     * 行为分数
     */
    private Long behaviorScore;
    /**
     * 微信企业标签ID
     */
    private String wxTagId;
    /**
     * 应用ID
     */
    private String appId;
}
