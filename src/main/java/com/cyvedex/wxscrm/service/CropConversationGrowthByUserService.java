/*
 * Gives basic create, read, update and delete access to per-user daily conversation statistics by
 * handing the injected mapper to the shared CrudService base.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.CropConversationGrowthByUser;
import com.cyvedex.wxscrm.persistence.CropConversationGrowthByUserMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropConversationGrowthByUserService extends CrudService<CropConversationGrowthByUser>
{
    @Autowired
    private CropConversationGrowthByUserMapper mapper;

    @Override
    public CrudMapper<CropConversationGrowthByUser> getMapper() {
        return mapper;
    }
}
