/*
 * Reads a tenant's stored per-member customer figures for one day, keyed by the member's userid.
 */
package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.crop.WxCustomerGrowthByUser;
import com.cyvedex.wx.persistence.crop.WxCustomerGrowthByUserMapper;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.HashMap;
import java.util.Map;

/** Each member's customer figures of each day. */
@Service
public class WxCustomerGrowthByUserService extends BaseService<WxCustomerGrowthByUser> {

    @Autowired
    private WxCustomerGrowthByUserMapper mapper;

    @Override
    public CrudMapper<WxCustomerGrowthByUser> getMapper() {
        return mapper;
    }

    /** The tenant's figures of the day, by member userid. */
    public Map<String, WxCustomerGrowthByUser> selectMapByDayGroupByWxUserId(String appId, String day) {
        Map<String, WxCustomerGrowthByUser> map = new HashMap<>();
        // The day matches as an exact string, so it must use the stored format. When a member has
        // two rows for the day, the one read later replaces the earlier.
        for (WxCustomerGrowthByUser row : mapper.selectList(JpaCriteria.builder().eq("appId", appId).eq("day", day))) {
            map.put(row.getWxUserId(), row);
        }
        return map;
    }
}
