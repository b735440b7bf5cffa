/*
 * Service for program records with no logic of its own. It gives BaseService the injected mapper,
 * and all work happens in the inherited methods.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.Program;
import com.cyvedex.wxscrm.persistence.ProgramMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ProgramService extends BaseService<Program> {

    @Autowired
    private ProgramMapper mapper;

    @Override
    public CrudMapper<Program> getMapper() {
        return mapper;
    }

}
