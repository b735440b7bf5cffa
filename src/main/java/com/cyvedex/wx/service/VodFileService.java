package com.cyvedex.wx.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.VodFile;
import com.cyvedex.wx.persistence.VodFileMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VodFileService extends BaseService<VodFile> {

    @Autowired
    private VodFileMapper mapper;

    @Override
    public CrudMapper<VodFile> getMapper() {
        return mapper;
    }
}
