/*
 * A mapper for BusinessBelongBehaviorTag that adds a bulk delete keyed by a list of WeChat
 * customer ids.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.BusinessBelongBehaviorTag;

import java.util.List;

@MyBatisJpaMapper
public interface BusinessBelongBehaviorTagMapper extends CrudMapper<BusinessBelongBehaviorTag> {
	/**
	 * For a MyBatis delete, the returned Integer is the number of rows removed.
	 */
	Integer deleteByWxCustomerIds(List<String> wxCustomerIdList);
}
