/*
 * Reads each member's daily conversation figures in two ways. Stored rows for a range of days come
 * from WxConversationGrowthByUserMapper. A single day's live figures are fetched through
 * WxConversationGrowthScheduler and are not saved.
 */
package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.crop.WxConversationGrowthByUser;
import com.cyvedex.wx.persistence.crop.WxConversationGrowthByUserMapper;
import com.cyvedex.wx.scheduler.WxConversationGrowthScheduler;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;

/** Each member's conversation figures of each day. */
@Service
public class WxConversationGrowthByUserService extends BaseService<WxConversationGrowthByUser> {

    @Autowired
    private WxConversationGrowthByUserMapper mapper;
    @Lazy
    @Autowired
    private WxConversationGrowthScheduler scheduler;

    @Override
    public CrudMapper<WxConversationGrowthByUser> getMapper() {
        return mapper;
    }

    /** The member's figures of the day as the host reports them now (not stored), or null. */
    public WxConversationGrowthByUser queryByDay(String day, String wxUserId, String appId) {
        return scheduler.queryByUser(appId, wxUserId, day);
    }

    public List<WxConversationGrowthByUser> selectListByDay(String startDay, String endDay, String appId, String wxUserId) {
        // Both day bounds are inclusive (ge/le), and rows come back ascending by day. They are
        // copied into a new ArrayList that the caller may modify.
        return new ArrayList<>(mapper.selectList(JpaCriteria.builder().eq("appId", appId).eq("wxUserId", wxUserId)
                .ge("day", startDay).le("day", endDay).orderBy("day")));
    }
}
