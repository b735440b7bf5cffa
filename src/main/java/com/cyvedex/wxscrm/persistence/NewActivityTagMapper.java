/*
 * Declares the MyBatis mapper for NewActivityTag rows, with only CrudMapper's inherited
 * operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.NewActivityTag;

@MyBatisJpaMapper
public interface NewActivityTagMapper extends CrudMapper<NewActivityTag> {
}
