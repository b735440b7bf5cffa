/*
 * Adds two paged reads that return ConversationMessageResponse rows to the CrudMapper operations
 * for CropConversationMessage.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropConversationMessage;
import com.cyvedex.wxscrm.model.response.ConversationMessageResponse;

import java.util.List;

@MyBatisJpaMapper
public interface CropConversationMessageMapper extends CrudMapper<CropConversationMessage> {
  
  /**
   * Both reads take only the Page object, so every filter and paging value must travel inside it.
   * They share a return type and differ only in their mapped statements.
   */
  List<ConversationMessageResponse> selectPage2(Page page);

  List<ConversationMessageResponse> selectPageBySequence(Page page);
}
