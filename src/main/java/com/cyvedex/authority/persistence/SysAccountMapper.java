/*
 * Mapper for sys_account rows; it adds no methods to those of CrudMapper.
 */
package com.cyvedex.authority.persistence;

import com.cyvedex.authority.domain.SysAccount;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface SysAccountMapper extends CrudMapper<SysAccount> {
}
