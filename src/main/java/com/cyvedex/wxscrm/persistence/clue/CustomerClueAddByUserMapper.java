/*
 * MyBatis mapper for CustomerClueAddByUser that declares nothing of its own, so every operation it
 * has comes from CrudMapper.
 */
package com.cyvedex.wxscrm.persistence.clue;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.clue.CustomerClueAddByUser;

@MyBatisJpaMapper
public interface CustomerClueAddByUserMapper extends CrudMapper<CustomerClueAddByUser> {

}
