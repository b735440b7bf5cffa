/*
 * A mapper for ActionTrace that declares no methods beyond those inherited from CrudMapper.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.ActionTrace;

@MyBatisJpaMapper
public interface ActionTraceMapper extends CrudMapper<ActionTrace> {

}
