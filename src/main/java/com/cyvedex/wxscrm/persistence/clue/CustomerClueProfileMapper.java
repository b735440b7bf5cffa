/*
 * MyBatis mapper for CustomerClueProfile with no methods beyond those inherited from the generic
 * CrudMapper.
 */
package com.cyvedex.wxscrm.persistence.clue;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.clue.CustomerClueProfile;

@MyBatisJpaMapper
public interface CustomerClueProfileMapper extends CrudMapper<CustomerClueProfile> {
}
