/*
 * CRUD service for CustomerClueInvitedByUser records, adding nothing beyond the operations
 * inherited from CrudService.
 */
package com.cyvedex.wxscrm.service.clue;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.clue.CustomerClueInvitedByUser;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueInvitedByUserMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerClueInvitedByUserService extends CrudService<CustomerClueInvitedByUser> {

    @Autowired
    private CustomerClueInvitedByUserMapper mapper;

    /**
     * Supplies the injected mapper that the inherited CrudService operations use.
     */
    @Override
    public CrudMapper<CustomerClueInvitedByUser> getMapper() {
        return mapper;
    }
}
