/*
 * MyBatis mapper for CustomerClueActionData that adds two void statements, each keyed by a single
 * id, to the operations inherited from CrudMapper.
 */
package com.cyvedex.wxscrm.persistence.clue;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.clue.CustomerClueActionData;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerClueActionDataMapper extends CrudMapper<CustomerClueActionData> {
	
	void visit(@Param("id") String id);
	
	void share(@Param("id") String id);
}
