/*
 * Plain CRUD service for conversation config templates; all its behaviour comes from CrudService
 * through the mapper returned by getMapper.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.CropConversationUserConfigTemplate;
import com.cyvedex.wxscrm.persistence.CropConversationUserConfigTemplateMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropConversationUserConfigTemplateService extends CrudService<CropConversationUserConfigTemplate>{

    @Autowired
    private CropConversationUserConfigTemplateMapper mapper;

    /**
     * CrudService routes its operations through this injected mapper.
     */
    @Override
    public CrudMapper<CropConversationUserConfigTemplate> getMapper() {
        return mapper;
    }
}
