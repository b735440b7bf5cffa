/*
 * Adds a paged CustomerResponse read and a batch group lookup, keyed by a list of customer ids, to
 * the CrudMapper operations for CustomerBelongGroup.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CustomerBelongGroup;
import com.cyvedex.wxscrm.model.response.CustomerGroupResponse;
import com.cyvedex.wxscrm.model.response.CustomerResponse;

import java.util.List;

@MyBatisJpaMapper
public interface CustomerBelongGroupMapper extends CrudMapper<CustomerBelongGroup> {
  List<CustomerResponse> pageCustomer(Page page);
  
  /**
   * This unannotated List is exposed to SQL under MyBatis's default collection names, not as
   * customerIdList.
   */
  List<CustomerGroupResponse> selectListGroupByCustomerIdList(List<String> customerIdList);
}
