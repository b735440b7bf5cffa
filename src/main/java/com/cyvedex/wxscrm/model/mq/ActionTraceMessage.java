/*
 * Describes one recorded action for the message queue: who or what acted, when, with which
 * parameters, and with what outcome. The fields above the @Transient block hold the action record
 * itself. The fields below it carry extra context: customer name, success flag, union and open
 * ids, and a parameter map. Jackson writes only non-null fields, and toString prints every field
 * through its getter.
 */
package com.cyvedex.wxscrm.model.mq;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Transient;

import java.io.Serializable;
import java.util.Map;

/**
 * NON_NULL drops null fields from Jackson output. Because success is a primitive boolean, it is
 * always written, as false unless it was set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActionTraceMessage implements Serializable {
    private static final long serialVersionUID = -8241553250283012767L;
    private String id;
    private String appId;
    /**
     * 动作代码
     */
    private String code;
    /**
     * 动作名字
     */
    private String name;

    /**
     * API URL
     */
    private String apiUrl;

    /**
     * 动作时间
     */
    private Long time;

    /**
     * 参数
     */
    private String params;

    /**
     * 详情
     */
    private String content;
    /**
     * 链接
     */
    private String link;
    /**
     * 标识
     */
    private String identity;

    @Transient
    private String customerName;

    @Transient
    private boolean success = false;

    @Transient
    private String unionId;

    @Transient
    private String openId;

    /**
     * 参数值对
     */
    @Transient
    private Map<String, String> paramValMap;

    @Override
    public String toString() {
        // Builds the text through the getters. Null fields print as null, and the map prints
        // through its own toString.
        return "ActionTraceMessage(" +
                "id=" + getId() +
                ", appId=" + getAppId() +
                ", code=" + getCode() +
                ", name=" + getName() +
                ", apiUrl=" + getApiUrl() +
                ", time=" + getTime() +
                ", params=" + getParams() +
                ", content=" + getContent() +
                ", link=" + getLink() +
                ", identity=" + getIdentity() +
                ", customerName=" + getCustomerName() +
                ", success=" + isSuccess() +
                ", unionId=" + getUnionId() +
                ", openId=" + getOpenId() +
                ", paramValMap=" + getParamValMap() +
                ")";
    }

    /**
     * Leaves every field at its default: object fields null and success false.
     */
    public ActionTraceMessage() {
    }

    public String getId() {
        return this.id;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }

    public String getApiUrl() {
        return this.apiUrl;
    }

    /**
     * Boxed, so an unset time stays null and is left out of JSON output.
     */
    public Long getTime() {
        return this.time;
    }

    public String getParams() {
        return this.params;
    }

    public String getContent() {
        return this.content;
    }

    public String getLink() {
        return this.link;
    }

    public String getIdentity() {
        return this.identity;
    }

    public String getCustomerName() {
        return this.customerName;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public String getUnionId() {
        return this.unionId;
    }

    public String getOpenId() {
        return this.openId;
    }

    /**
     * Returns the stored map itself, so changes the caller makes show up in this message.
     */
    public Map<String, String> getParamValMap() {
        return this.paramValMap;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Stores the given map by reference, without copying it.
     */
    public void setParamValMap(Map<String, String> paramValMap) {
        this.paramValMap = paramValMap;
    }
}
