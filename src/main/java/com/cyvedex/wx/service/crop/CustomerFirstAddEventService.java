package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.CustomerFirstAddEvent;
import com.cyvedex.wx.persistence.crop.CustomerFirstAddEventMapper;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.Date;

/** The first time each customer became a contact of anyone in the corp. */
@Service
public class CustomerFirstAddEventService extends BaseService<CustomerFirstAddEvent> {

    @Autowired
    private CustomerFirstAddEventMapper mapper;

    @Override
    public CrudMapper<CustomerFirstAddEvent> getMapper() {
        return mapper;
    }

    /** Records the customer's first add by this member unless the corp has one; whether it was the first. */
    public synchronized Boolean saveIfNotExistAsync(String cropId, String externalUserId, String wxUserId) {
        if (mapper.selectCount(JpaCriteria.builder().eq("cropId", cropId).eq("customerId", externalUserId)) > 0) {
            return false;
        }
        CustomerFirstAddEvent event = new CustomerFirstAddEvent();
        event.setId(GuidGenerator.generate());
        event.setAppId(getAppId());
        event.setCropId(cropId);
        event.setCustomerId(externalUserId);
        event.setUserId(wxUserId);
        event.setCreateTime(new Date());
        event.setIsDeleted(false);
        mapper.insert(event);
        return true;
    }
}
