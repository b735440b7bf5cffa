/*
 * Gives a tenant's daily conversation figures in three ways. One stored day or an inclusive range
 * of stored days comes through WxConversationGrowthMapper. A day's figures can also be asked of
 * the host right now through the lazily injected WxConversationGrowthScheduler, without storing
 * them.
 */
package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.domain.crop.WxConversationGrowth;
import com.cyvedex.wx.persistence.crop.WxConversationGrowthMapper;
import com.cyvedex.wx.scheduler.WxConversationGrowthScheduler;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

import java.util.ArrayList;
import java.util.List;

/** The tenant's conversation figures of each day. */
@Service
public class WxConversationGrowthService extends BaseService<WxConversationGrowth> {

    @Autowired
    private WxConversationGrowthMapper mapper;

    /**
     * The scheduler is injected as a lazy proxy, so it is resolved on the first queryByDay call
     * rather than when this service is constructed.
     */
    @Lazy
    @Autowired
    private WxConversationGrowthScheduler scheduler;

    @Override
    public CrudMapper<WxConversationGrowth> getMapper() {
        return mapper;
    }

    public WxConversationGrowth selectByDay(String day, String appId) {
        // Returns the single matching row or null; isDeleted is not part of this lookup.
        return mapper.select(JpaCriteria.builder().eq("day", day).eq("appId", appId));
    }

    public List<WxConversationGrowth> selectListByDay(String startDay, String endDay, String appId) {
        // Inclusive on both ends and ascending by day, returned as a fresh list the caller can
        // change.
        return new ArrayList<>(mapper.selectList(JpaCriteria.builder().eq("appId", appId).ge("day", startDay)
                .le("day", endDay).orderBy("day")));
    }

    /** The tenant's figures of the day as the host reports them now (not stored). */
    public WxConversationGrowth queryByDay(String day, String appId) {
        return scheduler.queryByApp(appId, day);
    }
}
