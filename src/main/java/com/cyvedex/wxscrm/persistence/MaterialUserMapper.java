/*
 * Declares the MyBatis mapper for MaterialUser rows, with only CrudMapper's inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.MaterialUser;

@MyBatisJpaMapper
public interface MaterialUserMapper extends CrudMapper<MaterialUser> {
}
