/*
 * Declares the MyBatis mapper for SysH5Account rows, with only CrudMapper's inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.SysH5Account;

@MyBatisJpaMapper
public interface SysH5AccountMapper extends CrudMapper<SysH5Account> {
}
