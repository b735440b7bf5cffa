/*
 * Provides storage operations for a customer's external-profile rows, keyed by customerId. It can
 * delete all of them, list them in sequence order, or list them joined with profile data through
 * the mapper's own query.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.CustomerBelongExternalProfile;
import com.cyvedex.wxscrm.persistence.CustomerBelongExternalProfileMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerBelongExternalProfileService extends CrudService<CustomerBelongExternalProfile> {
    
    @Autowired
    private CustomerBelongExternalProfileMapper mapper;
    
    @Override
    public CrudMapper<CustomerBelongExternalProfile> getMapper(){
        return mapper;
    }
    
    public int deleteByCustomerId(String customerId){
       // Removes every row for the customer and returns the delete count.
       return super.delete(JpaCriteria.builder().eq("customerId", customerId));
    }
    
    public List<CustomerBelongExternalProfile> selectListByCustomerId(String customerId){
        // Ascending sequence gives the display order of the customer's profile fields.
        return super.selectList(JpaCriteria.builder().eq("customerId", customerId).orderBy("sequence asc"));
    }
    
    public List<CustomerBelongExternalProfile> selectListJoinProfileByCustomerId(String customerId){
    	// The join is done by the mapper's own query rather than through JpaCriteria.
    	return mapper.selectListJoinProfileByCustomerId(customerId);
    }
    
}
