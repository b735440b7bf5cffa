/*
 * Service for message send tasks. It adds nothing to BaseService beyond handing it the injected
 * mapper, so every query and write goes through the inherited methods.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.MessageSendTask;
import com.cyvedex.wxscrm.persistence.MessageSendTaskMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MessageSendTaskService extends BaseService<MessageSendTask> {

    @Autowired
    private MessageSendTaskMapper mapper;

    @Override
    public CrudMapper<MessageSendTask> getMapper() {
        return this.mapper;
    }

}
