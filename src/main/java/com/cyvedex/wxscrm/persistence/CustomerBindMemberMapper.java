/*
 * Adds a paged read to the CrudMapper operations for CustomerBindMember.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CustomerBindMember;
import com.cyvedex.wxscrm.domain.Order;

import java.util.List;

@MyBatisJpaMapper
public interface CustomerBindMemberMapper extends CrudMapper<CustomerBindMember> {
	/**
	 * The result rows are Order objects, not CustomerBindMember, and the only input is the Page
	 * object.
	 */
	List<Order> pageOrder(Page page);
}
