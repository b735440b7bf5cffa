/*
 * A join row linking one account to one role by their ids; SysAccountService.insertAccount writes
 * it through SysAccountRoleService.insertBatch.
 */
package com.cyvedex.authority.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * Gives an account a role.
 */
@Getter
@Setter
@Table(name = "sys_account_role")
public class SysAccountRole extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String accountId;
    private String roleId;
}
