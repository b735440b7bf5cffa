/*
 * Spring service that gives MaterialLink records the shared BaseService CRUD operations. Its only
 * logic of its own is handing the injected MaterialLinkMapper to the base class through getMapper.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.MaterialLink;
import com.cyvedex.wxscrm.persistence.MaterialLinkMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MaterialLinkService extends BaseService<MaterialLink>{

    @Autowired
    private MaterialLinkMapper mapper;

    public CrudMapper<MaterialLink> getMapper() {
        return mapper;
    }
}
