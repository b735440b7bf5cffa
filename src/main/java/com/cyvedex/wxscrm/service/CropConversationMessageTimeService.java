/*
 * Gives CRUD access to per-user message time records. It also offers one lookup that reports, for
 * a list of customers, the recorded time of each customer's received single-chat message.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.wxscrm.domain.CropConversationMessageTime;
import com.cyvedex.wxscrm.model.interfaces.HasWxCustomerId;
import com.cyvedex.wxscrm.persistence.CropConversationMessageTimeMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropConversationMessageTimeService extends CrudService<CropConversationMessageTime>
{
    @Autowired
    private CropConversationMessageTimeMapper mapper;

    @Override
    public CrudMapper<CropConversationMessageTime> getMapper()
    {
        return mapper;
    }

    /**
     * Filters on scope single, userType external and action receive, limited to the given customer
     * ids. Customers with no matching row are absent from the map. If several rows share an id,
     * the one read last wins. An empty query result gives an empty map.
     */
    public Map<String, Date> selectCustomerReceiveSingleMessageTime(
            List<? extends HasWxCustomerId> wxCustomerIdList
    ) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("scope", "single");
        criteria.eq("userType", "external");
        criteria.eq("action", "receive");
        // The array has the list's size and is filled in list order, one id per element.
        String[] wxCustomerIdArray = new String[wxCustomerIdList.size()];
        int index = 0;
        for (HasWxCustomerId e : wxCustomerIdList) {
            wxCustomerIdArray[index++] = e.getWxCustomerId();
        }
        criteria.in("userId", wxCustomerIdArray);
        List<CropConversationMessageTime> list = mapper.selectList(criteria);
        Map<String, Date> map = new HashMap<>();
        if (Checker.listNotEmpty(list)) {
            for (CropConversationMessageTime e : list) {
                map.put(e.getUserId(), e.getTime());
            }
        }
        return map;
    }
}
