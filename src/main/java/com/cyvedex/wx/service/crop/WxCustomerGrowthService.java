package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.crop.WxCustomerGrowth;
import com.cyvedex.wx.persistence.crop.WxCustomerGrowthMapper;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;

/** The tenant's customer figures of each day (stored by the growth scheduler), and today's worked out live. */
@Service
public class WxCustomerGrowthService extends BaseService<WxCustomerGrowth> {

    @Autowired
    private WxCustomerGrowthMapper mapper;

    @Override
    public CrudMapper<WxCustomerGrowth> getMapper() {
        return mapper;
    }

    /** The figures of the day (yyyy-MM-dd) worked out now from the contact records. */
    public WxCustomerGrowth queryByDay(String day, String appId) {
        WxCustomerGrowth growth = mapper.queryByDay(day, appId);
        growth.setDay(day);
        growth.setAppId(appId);
        growth.setNetGrowth(growth.getAdd() - growth.getDeleted());
        return growth;
    }

    /** The stored figures of the day, or null. */
    public WxCustomerGrowth selectByDay(String day, String appId) {
        return mapper.select(JpaCriteria.builder().eq("day", day).eq("appId", appId));
    }

    /** The stored figures of the days from startDay to endDay, in order. */
    public List<WxCustomerGrowth> selectListByDay(String startDay, String endDay, String appId) {
        return new ArrayList<>(mapper.selectList(JpaCriteria.builder().eq("appId", appId).ge("day", startDay)
                .le("day", endDay).orderBy("day")));
    }

    /** The figures of the days from startDay to endDay summed over these members, in order. */
    public List<WxCustomerGrowth> selectListByDayAndUserIdList(String startDay, String endDay, String appId, List<String> wxUserIdList) {
        if (wxUserIdList == null || wxUserIdList.isEmpty()) {
            return new ArrayList<>();
        }
        return mapper.selectListByDayAndUserIdList(startDay, endDay, appId, wxUserIdList);
    }
}
