/*
 * A mapper for CropBusinessCard that adds per-card quantity updates and two list queries returning
 * CropBusinessCardListResponse rows.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.model.response.CropBusinessCardListResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CropBusinessCardMapper extends CrudMapper<CropBusinessCard> {
    /**
     * Each update takes only the card id and returns void, so the affected-row count is discarded
     * and a caller cannot tell whether the id matched.
     */
    void updatePhraseQuantity(@Param("id") String id);
    void updateViewQuantity(@Param("id") String id);
    void updateHideQuantity(@Param("id") String id);
    void updateTopQuantity(@Param("id") String id);
    List<CropBusinessCardListResponse> selectWeappList(@Param("appId") String appId);
    /**
     * Both appId and memberId are bound by name, and the mapped statement must use exactly these
     * names.
     */
    List<CropBusinessCardListResponse> selectHistory(@Param("appId") String appId, @Param("memberId") String memberId);
}
