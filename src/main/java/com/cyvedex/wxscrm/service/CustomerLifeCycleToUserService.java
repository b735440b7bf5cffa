/*
 * Handles the link between customers and lifecycles. Most methods pass their filters straight to
 * the mapper or build a simple JpaCriteria. selectCategoryAndLifeCycleAsMapGroupByLifeCycleId
 * turns the joined category and lifecycle rows into display labels keyed by lifecycle id.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wxscrm.domain.CustomerLifeCycle;
import com.cyvedex.wxscrm.domain.CustomerLifeCycleToUser;
import com.cyvedex.wxscrm.model.response.CustomerLifeCycleToUserResponse;
import com.cyvedex.wxscrm.persistence.CustomerLifeCycleToUserMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerLifeCycleToUserService extends CrudService<CustomerLifeCycleToUser> {

    @Autowired
    private CustomerLifeCycleToUserMapper mapper;

    @Override
    public CrudMapper<CustomerLifeCycleToUser> getMapper() {
        return mapper;
    }

    public List<WxCropCustomer> selectNoSetStatusCustomer(String name, String mobile, String remarks,
            List<String> userIdlist, List<String> tagIdlist, String appId) {
        return mapper.selectNoSetStatusCustomer(name, mobile, remarks, userIdlist, tagIdlist, appId);
    }
    
    public List<CustomerLifeCycleToUserResponse> selectToUser(String name, String mobile, String remarks, String cycleId, String appId) {
        return mapper.selectToUser(name, mobile, remarks, cycleId, appId);
    }
    
    public List<CustomerLifeCycleToUser> selectListCustomerByLifeCycleIdList(List<String> list) {
        // The list is turned into an array for the in condition, so it must not be null.
        JpaCriteria criteria = JpaCriteria.builder().in("customerLifeCycleId", list.toArray());
        return mapper.selectList(criteria);
    }
    
    /**
     * Expects at most one link per customer, since it returns a single record.
     */
    public CustomerLifeCycleToUser selectByCustomerId(String customerId) {
        JpaCriteria criteria = JpaCriteria.builder().eq("customerId", customerId);
        return mapper.select(criteria);
    }
    
    public CustomerLifeCycle selectCustomerLifeCycleByCustomerId(String customerId) {
        return mapper.selectCustomerLifeCycleByCustomerId(customerId);
    }
    
    public List<CustomerLifeCycle> selectCustomerLifeCycleByCustomerIdList(List<String> list) {
        return mapper.selectCustomerLifeCycleByCustomerIdList(list);
    }
    
    /**
     * Example: a row with id L, name A and cycleName B yields the entry L to "A-B". A null part
     * appears as the text "null" because of string concatenation, and a repeated id keeps the last
     * label.
     */
    public Map<String, String> selectCategoryAndLifeCycleAsMapGroupByLifeCycleId(String appId) {
        Map<String, String> map = new HashMap<String, String>();
        List<Bootmap> list = mapper.selectCategoryAndLifeCycle(appId);
        if (Checker.listNotEmpty(list)) {
            for (Bootmap e : list) {
                map.put(e.getString("id"), e.getString("name") + "-" + e.getString("cycleName"));
            }
        }
        return map;
    }

}
