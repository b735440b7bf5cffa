/*
 * A mapper for CropConversationConfig that adds one query keyed by cropId.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropConversationConfig;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CropConversationConfigMapper extends CrudMapper<CropConversationConfig> {
    /**
     * This returns bare user id strings rather than config entities, with cropId bound by that
     * name.
     */
    List<String> selectPermitUserId(@Param("cropId") String cropId);
}
