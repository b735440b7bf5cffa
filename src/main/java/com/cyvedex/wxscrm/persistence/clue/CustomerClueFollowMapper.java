/*
 * MyBatis mapper for CustomerClueFollow with no methods beyond those inherited from the generic
 * CrudMapper.
 */
package com.cyvedex.wxscrm.persistence.clue;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.clue.CustomerClueFollow;

@MyBatisJpaMapper
public interface CustomerClueFollowMapper extends CrudMapper<CustomerClueFollow> {
}
