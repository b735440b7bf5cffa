/*
 * Gives BaseService access to customer groups through the injected mapper; all operations come
 * from the base class.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.CustomerGroup;
import com.cyvedex.wxscrm.persistence.CustomerGroupMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerGroupService extends BaseService<CustomerGroup> {

    @Autowired
    private CustomerGroupMapper mapper;

    @Override
    public CrudMapper<CustomerGroup> getMapper() {
        return mapper;
    }
}
