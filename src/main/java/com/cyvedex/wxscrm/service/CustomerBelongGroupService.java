/*
 * Manages which customers belong to which group. It checks whether a group has members, removes
 * one membership, pages customers, and adds missing memberships in one batch.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.CustomerBelongGroup;
import com.cyvedex.wxscrm.model.response.CustomerGroupResponse;
import com.cyvedex.wxscrm.model.response.CustomerResponse;
import com.cyvedex.wxscrm.persistence.CustomerBelongGroupMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerBelongGroupService extends CrudService<CustomerBelongGroup> {
    
    @Autowired
    private CustomerBelongGroupMapper mapper;
    
    @Override
    public CrudMapper<CustomerBelongGroup> getMapper(){
        return mapper;
    }
    
    public boolean existsGroup(String groupId){
        // Counts membership rows for the group across all customers; any row makes the group count
        // as existing.
        JpaCriteria criteria=JpaCriteria.builder()
                .select("count(1)")
                .eq("groupId", groupId);
        long count=super.select(criteria, Long.class);
        return count>0;
    }
    
    public int deleteByGroupIdAndCustomerId(String groupId,String customerId){
        JpaCriteria criteria= JpaCriteria.builder()
                .eq("groupId", groupId)
                .eq("customerId", customerId);
        return mapper.delete(criteria);
    }
    
    public List<CustomerBelongGroup> selectListByGroupIdAndCustomerIdList(String groupId,List<String> customerIdList){
        // customerIdList must be non-null because toArray is called on it directly.
        JpaCriteria criteria=JpaCriteria.builder()
                .eq("groupId", groupId)
                .in("customerId", customerIdList.toArray());
        return mapper.selectList(criteria);
    }
    
    public List<CustomerResponse> pageCustomer(Page page){
        return mapper.pageCustomer(page);
    }
    
    public List<CustomerGroupResponse> selectListGroupByCustomerIdList(List<String> customerIdList){
        return mapper.selectListGroupByCustomerIdList(customerIdList);
    }

	/**
	 * Creates memberships only for customers not already in the group, and returns the batch
	 * insert count, or 0 when nothing is new.
	 */
	public int pullCustomer(String groupId, List<String> customerIdList) {
		List<CustomerBelongGroup> custGroupListDb = this.selectListByGroupIdAndCustomerIdList(groupId, customerIdList);
		Map<String, CustomerBelongGroup> map = new HashMap<>();
		if (custGroupListDb != null && custGroupListDb.size() > 0) {
			// Two stored rows for the same customer keep the first.
			Map<String, CustomerBelongGroup> m = custGroupListDb.stream()
					.collect(Collectors.toMap(CustomerBelongGroup::getCustomerId, e -> e, (x, y) -> x));
			map.putAll(m);
		}
		List<CustomerBelongGroup> insertList = new ArrayList<CustomerBelongGroup>();
		for (String customerId : customerIdList) {
			// 只为尚未在该群组中的客户建立关系
			if (!map.containsKey(customerId)) {
				CustomerBelongGroup item = CustomerBelongGroup.of(customerId, groupId);
				insertList.add(item);
				// Adding the new item to the map also stops a repeated id in customerIdList from
				// being inserted twice.
				map.put(customerId, item);
			}
		}
		if (insertList.size() > 0) {
			return mapper.insertBatch(insertList);
		}

		return 0;
	}
}
