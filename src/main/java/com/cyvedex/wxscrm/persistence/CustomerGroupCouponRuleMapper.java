/*
 * Adds one paged read to the CrudMapper operations for CustomerGroupCouponRule.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CustomerGroupCouponRule;
import com.cyvedex.wxscrm.model.response.CustomerGroupCouponRuleResponse;

import java.util.List;

@MyBatisJpaMapper
public interface CustomerGroupCouponRuleMapper extends CrudMapper<CustomerGroupCouponRule> {
	/**
	 * Returns CustomerGroupCouponRuleResponse rows, not the entity type, and takes all filters
	 * through the Page object.
	 */
	List<CustomerGroupCouponRuleResponse> selectAdminPage(Page page);
}
