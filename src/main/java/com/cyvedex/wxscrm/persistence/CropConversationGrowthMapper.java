/*
 * Reads per-user conversation and message counts and customer conversations for one cropId within
 * a time window, and one reply-time record for a single conversation. These sit on top of the
 * CrudMapper operations for CropConversationGrowth.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropConversationGrowth;
import com.cyvedex.wxscrm.model.dto.CustomerConversation;
import com.cyvedex.wxscrm.model.dto.UserConversationQuantity;
import com.cyvedex.wxscrm.model.dto.UserMessageQuantity;
import com.cyvedex.wxscrm.model.dto.UserReply;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CropConversationGrowthMapper extends CrudMapper<CropConversationGrowth> {
  
  List<UserConversationQuantity> selectUserConversationQuantity(@Param("cropId") String cropId, @Param("startTime") Date startTime, @Param("endTime") Date endTime);

  List<UserMessageQuantity> selectUserMessageQuantity(@Param("cropId") String cropId, @Param("startTime") Date startTime, @Param("endTime") Date endTime);

  List<CustomerConversation> selectCustomerConversation(@Param("cropId") String cropId, @Param("startTime") Date startTime, @Param("endTime") Date endTime);

  /**
   * Returns a single object, so MyBatis yields null when no row matches and throws if the
   * statement returns more than one row.
   */
  UserReply selectUserReplyTimeByConversation(@Param("conversationId") String conversationId, @Param("messageTime") Date messageTime);
  
}
