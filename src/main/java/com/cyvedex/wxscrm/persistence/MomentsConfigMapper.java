/*
 * Declares the MyBatis mapper for MomentsConfig rows, with only CrudMapper's inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.MomentsConfig;

@MyBatisJpaMapper
public interface MomentsConfigMapper extends CrudMapper<MomentsConfig> {
}
