/*
 * CRUD service for CustomerClueAddByUser records, adding nothing beyond the operations inherited
 * from CrudService.
 */
package com.cyvedex.wxscrm.service.clue;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.clue.CustomerClueAddByUser;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueAddByUserMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerClueAddByUserService extends CrudService<CustomerClueAddByUser> {

    @Autowired
    private CustomerClueAddByUserMapper mapper;

    /**
     * Supplies the injected mapper that the inherited CrudService operations use.
     */
    @Override
    public CrudMapper<CustomerClueAddByUser> getMapper() {
        return mapper;
    }
}
