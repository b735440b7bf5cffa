/*
 * A mapper for CropBusinessCardTag that adds one phrase-quantity update keyed by the tag id.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropBusinessCardTag;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CropBusinessCardTagMapper extends CrudMapper<CropBusinessCardTag> {
    /**
     * The method returns void, so callers cannot see whether any row was updated.
     */
    void updatePhraseQuantity(@Param("id") String id);
}
