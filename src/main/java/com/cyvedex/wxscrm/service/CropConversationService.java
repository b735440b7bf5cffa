/*
 * Gives plain create, read, update and delete access to conversation records by supplying the
 * injected mapper to the shared CrudService base.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.CropConversation;
import com.cyvedex.wxscrm.persistence.CropConversationMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropConversationService extends CrudService<CropConversation>
{
    @Autowired
    private CropConversationMapper mapper;

    @Override
    public CrudMapper<CropConversation> getMapper()
    {
        return mapper;
    }
}
