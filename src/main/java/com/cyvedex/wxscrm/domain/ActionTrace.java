/*
 * Holds one row of the scrm_action_trace table: code, name, intercept URL, time, params, content,
 * link, identity and authType, plus run-time fields marked @Transient (success, unionId,
 * customerName, paramValMap). Four of its strings (code, name, apiUrl, content) carry @NotBlank,
 * so when validation runs, a null, empty or whitespace-only value is rejected with the attached
 * message. The class-level NON_NULL rule makes Jackson leave out any property that is null.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.Map;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 行动码实体
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name="scrm_action_trace")
public class ActionTrace extends BaseDomain {

    private static final long serialVersionUID = 583827672027979707L;

    /**
     * Public constant holding the literal "default"; being static and final, it is shared by all
     * instances and is not an entity property.
     */
    public final static String DEF_APPID = "default";

    // 代码
    @NotBlank(message="代码不能为空")
    private String code;

    // 行动码名称
    @NotBlank(message="名称不能为空")
    private String name;

    // 拦截链接
    @NotBlank(message="拦截接口链接不能为空")
    private String apiUrl;

    // 行动码浏览时间
    private Long time;

    // 拦截添加的自定义参数
    private String params;

    // 如果获取不到身份  需要手动选择 通过web页面显示的内容
    @NotBlank(message="浏览内容不能为空")
    private String content;

    // 浏览链接 指定跳转页面
    private String link;

    // 设置以哪个身份标识的行为
    private String identity;

    // 授权方信息
    private Integer authType;

    // 客户是否在该企业
    @Transient
    private boolean success = false;

    /**
     * Run-time identity value held next to success; it stays null until a caller sets it, and it
     * is left out of JSON while null.
     */
    @Transient
    private String unionId;

    @Transient
    private String customerName;

    /**
     * Map of parameter names to values; the getter and setter pass the same map reference, so
     * later edits a caller makes to that map are seen here.
     */
    @Transient
    private Map<String,String> paramValMap;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public Long getTime() {
        return time;
    }

    public String getParams() {
        return params;
    }

    public String getContent() {
        return content;
    }

    public String getLink() {
        return link;
    }

    public String getIdentity() {
        return identity;
    }

    public Integer getAuthType() {
        return authType;
    }

    /**
     * success is a primitive that defaults to false, so unlike the boxed fields it is never null
     * and always appears in JSON output.
     */
    public boolean isSuccess() {
        return success;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public Map<String, String> getParamValMap() {
        return paramValMap;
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

    public void setAuthType(Integer authType) {
        this.authType = authType;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setParamValMap(Map<String, String> paramValMap) {
        this.paramValMap = paramValMap;
    }

    @Override
    public String toString() {
        // Lists every field, persisted and transient alike; null fields print as the text null,
        // and paramValMap prints through the map's own toString.
        return "ActionTrace(code=" + this.getCode() + ", name=" + this.getName() + ", apiUrl=" + this.getApiUrl() + ", time=" + this.getTime() + ", params=" + this.getParams() + ", content=" + this.getContent() + ", link=" + this.getLink() + ", identity=" + this.getIdentity() + ", authType=" + this.getAuthType() + ", success=" + this.isSuccess() + ", unionId=" + this.getUnionId() + ", customerName=" + this.getCustomerName() + ", paramValMap=" + this.getParamValMap() + ")";
    }
}
