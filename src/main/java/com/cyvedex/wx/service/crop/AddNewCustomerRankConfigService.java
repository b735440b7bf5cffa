package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.crop.AddNewCustomerRankConfig;
import com.cyvedex.wx.persistence.crop.AddNewCustomerRankConfigMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AddNewCustomerRankConfigService extends BaseService<AddNewCustomerRankConfig> {

    @Autowired
    private AddNewCustomerRankConfigMapper mapper;

    @Override
    public CrudMapper<AddNewCustomerRankConfig> getMapper() {
        return mapper;
    }
}
