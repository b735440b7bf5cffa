/*
 * MyBatis mapper for InteractRadarItem with inherited CRUD and a paged item read. It also adds
 * visit statistics for one radar over a caller-given window. That window's bounds are passed as
 * Strings rather than Dates, so the caller decides their format.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.InteractRadarItem;
import com.cyvedex.wxscrm.model.response.InteractRadarStatVisitResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 互动雷达
 *
 */
@MyBatisJpaMapper
public interface InteractRadarItemMapper extends CrudMapper<InteractRadarItem> {
    
    /**
     * Returns InteractRadarItem entities for the conditions held in Page.
     */
    List<InteractRadarItem> page(Page page);

    /**
     * 统计访问人数
     * @param interactRadarId 雷达的id
     * @return 结果集
     */
    InteractRadarStatVisitResponse statVisitByRadarId(@Param("todayStartTime") String todayStartTime,
                                                      @Param("todayEndTime") String todayEndTime, @Param("interactRadarId") String interactRadarId);
}
