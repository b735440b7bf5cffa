/*
 * CRUD service for CustomerClueProfile records, adding nothing beyond the operations inherited
 * from CrudService, which work through the mapper returned by getMapper.
 */
package com.cyvedex.wxscrm.service.clue;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.clue.CustomerClueProfile;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueProfileMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerClueProfileService extends CrudService<CustomerClueProfile> {

    @Autowired
    private CustomerClueProfileMapper mapper;

    @Override
    public CrudMapper<CustomerClueProfile> getMapper() {
        return mapper;
    }
}
