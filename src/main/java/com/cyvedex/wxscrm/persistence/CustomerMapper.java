/*
 * Adds paged customer reads for listing, choosing, a user's own customers, reminded customers and
 * group-send selection to the CrudMapper operations for Customer. It also adds a send-time update
 * and a lookup by wxCustomer ids.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.Customer;
import com.cyvedex.wxscrm.model.response.CustomerResponse;
import com.cyvedex.wxscrm.model.response.GroupSendCustomerSelectResponse;
import com.cyvedex.wxscrm.model.response.MyCustomerResponse;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerMapper extends CrudMapper<Customer> {
	/**
	 * Each paged read takes only the Page object, so its filters must travel inside it.
	 */
	List<CustomerResponse> page(Page page);

	List<CustomerResponse> pageForChoice(Page page);

	/**
	 * The Java parameter sendedTime is bound as sendTime, so the mapped SQL must say sendTime, not
	 * sendedTime.
	 */
	Integer updateSendResult(@Param("sendTime") Date sendedTime, @Param("id") String id);

	List<MyCustomerResponse> selectMyCustomer(Page page);

	List<MyCustomerResponse> remindedCustomer(Page page);

	/**
	 * The Java name wxCustomerIdList is bound as customerIdList, which is the name the mapped SQL
	 * must use.
	 */
	List<Customer> selectByWxCustomerIdList(@Param("customerIdList") List<String> wxCustomerIdList);

	List<GroupSendCustomerSelectResponse> selectForGroupSend(Page page);

}
