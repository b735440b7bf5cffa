/*
 * Wraps InteractRadarItemMapper for BaseService and passes a paged item query and a per-radar
 * visit statistic straight through to it.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.InteractRadarItem;
import com.cyvedex.wxscrm.model.response.InteractRadarStatVisitResponse;
import com.cyvedex.wxscrm.persistence.InteractRadarItemMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class InteractRadarItemService extends BaseService<InteractRadarItem> {

    @Autowired
    private InteractRadarItemMapper mapper;

    @Override
    public CrudMapper<InteractRadarItem> getMapper() {
        return mapper;
    }

    public List<InteractRadarItem> page(Page page){
        return mapper.page(page);
    }

    /**
     * 雷达访问统计
     * @param todayStartTime
     * @param todayEndTime
     * @param interactRadarId
     * @return
     */
    public InteractRadarStatVisitResponse statVisitByRadarId(String todayStartTime,String todayEndTime,String interactRadarId){
        // The time bounds reach the mapper as unparsed strings, so their format must match what
        // the mapper's query compares against.
        return mapper.statVisitByRadarId(todayStartTime,todayEndTime,interactRadarId);
    }


}
