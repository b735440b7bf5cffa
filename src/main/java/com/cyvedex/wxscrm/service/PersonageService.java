/*
 * Service for app personage records. It offers base CRUD through the injected mapper, plus
 * connect, which passes the given record to the mapper's connect query and returns the resulting
 * list unchanged.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.AppPersonage;
import com.cyvedex.wxscrm.persistence.PersonageMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PersonageService extends BaseService<AppPersonage> {

    @Autowired
    private PersonageMapper mapper;

    @Override
    public CrudMapper<AppPersonage> getMapper() {
        return mapper;
    }

    public List<AppPersonage> connect(AppPersonage appPersonage) {
        return mapper.connect(appPersonage);
    }

}
