/*
 * Gives CrudService the mapper for clue-to-customer transfer records.
 * CustomerClueSourceDataService counts the same records separately, by user or app and by day,
 * through its own reference to this mapper.
 */
package com.cyvedex.wxscrm.service.clue;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.clue.CustomerClueTransferToCustomer;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueTransferToCustomerMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerClueTransferToCustomerService extends CrudService<CustomerClueTransferToCustomer> {
    @Autowired
    private CustomerClueTransferToCustomerMapper mapper;

    @Override
    public CrudMapper<CustomerClueTransferToCustomer> getMapper() {
        return mapper;
    }
}
