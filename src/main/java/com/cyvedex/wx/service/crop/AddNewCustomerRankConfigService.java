package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.crop.AddNewCustomerRankConfig;
import com.cyvedex.wx.persistence.crop.AddNewCustomerRankConfigMapper;
import com.cyvedex.web.util.GuidGenerator;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.Date;

/** How many members the ranking of new customers shows, per tenant. */
@Service
public class AddNewCustomerRankConfigService extends BaseService<AddNewCustomerRankConfig> {

    @Autowired
    private AddNewCustomerRankConfigMapper mapper;

    @Override
    public CrudMapper<AddNewCustomerRankConfig> getMapper() {
        return mapper;
    }

    /** The members shown when a tenant has set nothing. */
    public static final int DEFAULT_SIZE = 10;

    /** The tenant's setting, made with the default size on first use. */
    public synchronized AddNewCustomerRankConfig selectByAppId(String appId) {
        AddNewCustomerRankConfig config = mapper.select(JpaCriteria.builder().eq("appId", appId).eq("isDeleted", false));
        if (config == null) {
            config = new AddNewCustomerRankConfig();
            config.setId(GuidGenerator.generate());
            config.setAppId(appId);
            config.setSize(DEFAULT_SIZE);
            config.setCreateTime(new Date());
            config.setIsDeleted(false);
            mapper.insert(config);
        }
        return config;
    }
}
