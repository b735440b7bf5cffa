/*
 * MyBatis mapper for GroupChatSendMessageTarget with inherited CRUD. It adds per-message lookups
 * that return GroupChatSendMessageTargetResponse rows and one parameterless read of
 * CustomerLifeCycleToUser rows.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CustomerLifeCycleToUser;
import com.cyvedex.wxscrm.domain.GroupChatSendMessageTarget;
import com.cyvedex.wxscrm.model.response.GroupChatSendMessageTargetResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 客户群消息 - 指定条件
 *
 */
@MyBatisJpaMapper
public interface GroupChatSendMessageTargetMapper extends CrudMapper<GroupChatSendMessageTarget> {

    /**
     * Takes no arguments, so the caller cannot narrow the result; any filtering is fixed in the
     * mapped statement.
     */
    List<CustomerLifeCycleToUser> selectListCustomerByLifeCycleIdList();

    List<GroupChatSendMessageTargetResponse> selectListCustomerByGroupChatSendMessageId(String groupChatSendMessageId);

    List<GroupChatSendMessageTargetResponse> selectListGroupChatByGroupChatSendMessageId(@Param("appId") String appId, @Param("groupChatSendMessageId") String groupChatSendMessageId);

    List<GroupChatSendMessageTargetResponse> pageSendUser(Page page);
}
