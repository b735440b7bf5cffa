/*
 * Mapper for sys_account_role rows; it adds no methods to those of CrudMapper.
 */
package com.cyvedex.authority.persistence;

import com.cyvedex.authority.domain.SysAccountRole;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface SysAccountRoleMapper extends CrudMapper<SysAccountRole> {
}
