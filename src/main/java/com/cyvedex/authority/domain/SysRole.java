package com.cyvedex.authority.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * A role, named by its code (role); roles of appId "0" are shared by every app.
 */
@Getter
@Setter
@Table(name = "sys_role")
public class SysRole extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String name;
    private String role;
    private String type;
}
