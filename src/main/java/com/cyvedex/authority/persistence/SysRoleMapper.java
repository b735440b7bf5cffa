/*
 * Mapper for sys_role rows; it adds no methods to those of CrudMapper.
 */
package com.cyvedex.authority.persistence;

import com.cyvedex.authority.domain.SysRole;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface SysRoleMapper extends CrudMapper<SysRole> {
}
