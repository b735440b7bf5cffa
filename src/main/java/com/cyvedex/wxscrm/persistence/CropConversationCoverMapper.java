/*
 * A mapper for CropConversationCover that adds one paged query returning response rows.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropConversationCover;
import com.cyvedex.wxscrm.model.response.ConversationCoverResponse;

import java.util.List;

@MyBatisJpaMapper
public interface CropConversationCoverMapper extends CrudMapper<CropConversationCover> {
    /**
     * This returns ConversationCoverResponse rows rather than CropConversationCover entities, so
     * the mapped columns must match that response type.
     */
    List<ConversationCoverResponse> selectPageForUser(Page page);
}
