/*
 * Maps one welcome_user row that ties a welcome message, through welcomeId, to a member or a
 * department. userName and deptName are @Transient display names that are filled outside the
 * table.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

/**
 * 欢迎语适用的员工或部门
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "welcome_user")
public class WelcomeUser implements Serializable {

    /**
     * Implements Serializable directly instead of extending BaseDomain, so the key and createTime
     * are declared here.
     */
    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String appId;

    private String welcomeId;

    /**
     * userId and deptId are both nullable Strings, and nothing here requires exactly one of them
     * to be set.
     */
    private String userId;

    private String deptId;

    private Date createTime;

    @Transient
    private String userName;

    /**
     * 部门名称
     */
    @Transient
    private String deptName;
}
