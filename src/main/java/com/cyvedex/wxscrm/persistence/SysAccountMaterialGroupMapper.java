/*
 * Declares the MyBatis mapper for SysAccountMaterialGroup rows, adding nothing beyond CrudMapper's
 * inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.SysAccountMaterialGroup;

@MyBatisJpaMapper
public interface SysAccountMaterialGroupMapper extends CrudMapper<SysAccountMaterialGroup> {

}
