/*
 * Assigns one staff user to a live-code rule in scrm_dynamic_qrcode_user, keyed by its own @Id
 * string.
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

/**
 * 员工
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_dynamic_qrcode_user")
public class DynamicQrcodeUser implements Serializable {

    private static final long serialVersionUID = -5025261542311817470L;

    @Id
    private String id;

    private String dynamicQrcodeId;

    private String userId;

    private Integer sequence;

    @Transient
    private String userName;

    @Transient
    private String wxUserId;

    @Transient
    private String chatId;

    @Transient
    private String chatName;

    @Transient
    private String chatCreateBy;

    @Transient
    private Long chatCreateAt;

    /**
     * 部门名称
     */
    @Transient
    private String deptName;
}
