/*
 * Service for group invitation categories that adds no queries of its own; it extends BaseService
 * rather than CrudService and only supplies the injected mapper through getMapper.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.GroupInvitationCategory;
import com.cyvedex.wxscrm.persistence.GroupInvitationCategoryMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GroupInvitationCategoryService extends BaseService<GroupInvitationCategory> {
    @Autowired
    private GroupInvitationCategoryMapper mapper;

    @Override
    public CrudMapper<GroupInvitationCategory> getMapper() {
        return mapper;
    }
}
