/*
 * Declares the MyBatis mapper for PersonalTag rows, with only CrudMapper's inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.PersonalTag;

@MyBatisJpaMapper
public interface PersonalTagMapper extends CrudMapper<PersonalTag> {
}
