/*
 * Declares the MyBatis mapper for NewActivity rows, with only CrudMapper's inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.NewActivity;

@MyBatisJpaMapper
public interface NewActivityMapper extends CrudMapper<NewActivity> {
}
