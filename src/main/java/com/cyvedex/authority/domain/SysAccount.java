package com.cyvedex.authority.domain;

import com.cyvedex.domain.BaseDomain;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * An admin account of an app. type 4 is an account of a WeCom member; storeId limits it to one store.
 */
@Getter
@Setter
@Table(name = "sys_account")
public class SysAccount extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String name;
    private String username;
    @JsonIgnore
    private String password;
    private Integer type;
    private Boolean isFrozen;
    private String storeId;
}
