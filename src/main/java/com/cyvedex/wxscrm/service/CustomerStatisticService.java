/*
 * Exposes the inherited CrudService operations for customer records, backed by CustomerMapper.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.Customer;
import com.cyvedex.wxscrm.persistence.CustomerMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerStatisticService extends CrudService<Customer> {
    @Autowired
    private CustomerMapper customerMapper;


    @Override
    public CrudMapper<Customer> getMapper() {
        return customerMapper;
    }


}
