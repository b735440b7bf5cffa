/*
 * Keeps the customer rows of friend-adding batches in step with actual friend additions.
 * updateCustomerId looks for pending rows, those with no friendTime yet, that match a mobile and
 * staff user, and stamps them with the customer id and time. After each successful update it
 * recounts how many rows in that batch now have a customer id and writes the count onto the parent
 * Friend row through FriendMapper. When nothing is pending it inserts a standalone row instead.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxscrm.domain.FriendCustomer;
import com.cyvedex.wxscrm.model.response.FriendCustomerResponse;
import com.cyvedex.wxscrm.persistence.FriendCustomerMapper;
import com.cyvedex.wxscrm.persistence.FriendMapper;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class FriendCustomerService extends BaseService<FriendCustomer> {

	private static final Logger log = LoggerFactory.getLogger(FriendCustomerService.class);

	@Autowired
	private FriendCustomerMapper mapper;

	@Autowired
	private FriendMapper friendMapper;

	@Override
	public CrudMapper<FriendCustomer> getMapper(){
		return mapper;
	}


	public List<FriendCustomerResponse> pageCustomer(Page page) {
		return mapper.pageCustomer(page);
	}


    public List<FriendCustomerResponse> selectCustomerListByFriendIds(List<String> list) {
    	return mapper.selectCustomerListByFriendIds(list);
    }

    /**
     * Transactional, so the row updates and the friendQuantity writes commit or roll back
     * together.
     */
    @Transactional
    public int updateCustomerId(String customerId, String userId, String mobile, String appId, Date friendTime) {
		log.error("添加客户 customerId -> {}，userId -> {}, mobile -> {} , friendTime -> {}", customerId, userId, mobile, friendTime);
    	int result = 0;
		JpaCriteria criteria =JpaCriteria.builder()
    		.eq("mobile", mobile)
    		.eq("userId", userId)
    		.isNull("friendTime");
    	// Only rows without friendTime match. Once a row is stamped, a later call for the same
    	// mobile and user no longer finds it and falls to the insert branch.
    	List<FriendCustomer> custList = mapper.selectList(criteria);
    	//如果客户表中有数据，更新信息
    	if(custList != null && custList.size() > 0) {
    		for(FriendCustomer cust : custList) {
    			cust.setCustomerId(customerId);
    			cust.setFriendTime(friendTime);
    			int row = mapper.update(cust);
    			// The recount runs only when exactly one row was updated. It counts rows rather
    			// than adding one, so rows whose customerId was already set when the batch was
    			// created are included too.
    			if(row == 1) {
    				int count = mapper.selectCount(JpaCriteria.builder()
    					.eq("friendId", cust.getFriendId())
    					.isNotNull("customerId")
    				);
    				friendMapper.updateSelective(JpaCriteria.builder()
    					.set("friendQuantity", count)
    					.eq("id", cust.getFriendId())
    				);
    			}
    		}
    	}
    	//如果客户表中无数据，插入新的客户
    	else {
    		// The new row has no friendId, so it belongs to no batch and no friendQuantity is
    		// refreshed.
    		FriendCustomer customer = new FriendCustomer();
    		customer.setMobile(mobile);
    		customer.setAppId(appId);
    		customer.setUserId(userId);
    		customer.setId(GuidGenerator.generate());
    		customer.setCreateTime(new Date());
    		customer.setCustomerId(customerId);
    		customer.setFriendTime(friendTime);
    		mapper.insert(customer);
    	}

    	return result;
    }



}
