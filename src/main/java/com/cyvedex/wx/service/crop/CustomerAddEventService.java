package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.CustomerAddEvent;
import com.cyvedex.wx.persistence.crop.CustomerAddEventMapper;
import com.simple.mybatis.Bootmap;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each time a member and a customer became contacts: "user-add-customer" when the member added the
 * customer, "customer-add-user" when the customer added the member.
 */
@Service
public class CustomerAddEventService extends BaseService<CustomerAddEvent> {

    public static final String USER_ADD_CUSTOMER = "user-add-customer";
    public static final String CUSTOMER_ADD_USER = "customer-add-user";

    @Autowired
    private CustomerAddEventMapper mapper;

    @Override
    public CrudMapper<CustomerAddEvent> getMapper() {
        return mapper;
    }

    @Async
    public void saveUserAddCustomerAsync(String cropId, String appId, String externalUserId, String wxUserId) {
        save(cropId, appId, externalUserId, wxUserId, USER_ADD_CUSTOMER);
    }

    @Async
    public void saveCustomerAddUserAsync(String cropId, String appId, String externalUserId, String wxUserId) {
        save(cropId, appId, externalUserId, wxUserId, CUSTOMER_ADD_USER);
    }

    private void save(String cropId, String appId, String externalUserId, String wxUserId, String direction) {
        CustomerAddEvent event = new CustomerAddEvent();
        event.setId(GuidGenerator.generate());
        event.setAppId(appId);
        event.setCropId(cropId);
        event.setUserId(wxUserId);
        event.setCustomerId(externalUserId);
        event.setDirection(direction);
        event.setCreateTime(new Date());
        event.setIsDeleted(false);
        mapper.insert(event);
    }

    /** Rows {wxUserId, quantity}: customers each member asked to add ("user-add-customer") in [startTime, endTime). */
    public List<Bootmap> selectRequestCustomerQuantityGroupByUser(String appId, Date startTime, Date endTime) {
        return mapper.countCustomerGroupByUser(appId, USER_ADD_CUSTOMER, startTime, endTime);
    }

    /** Rows {wxUserId, quantity}: customers each member became contacts with in [startTime, endTime). */
    public List<Bootmap> selectAddCustomerQuantityGroupByUser(String appId, Date startTime, Date endTime) {
        return mapper.countCustomerGroupByUser(appId, null, startTime, endTime);
    }

    /** Customers added per member in [startTime, endTime], by corp id and then userid. */
    public Map<String, Map<String, Integer>> sumMapGroupByUserId(Date startTime, Date endTime) {
        Map<String, Map<String, Integer>> map = new HashMap<>();
        for (Bootmap row : mapper.sumByTime(startTime, endTime)) {
            map.computeIfAbsent(row.getString("cropId"), k -> new HashMap<>())
                    .put(row.getString("userId"), row.getInteger("quantity", 0));
        }
        return map;
    }
}
