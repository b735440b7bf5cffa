/*
 * MyBatis mapper for GroupChatSendMessageUser with inherited CRUD and lookups keyed by a
 * groupChatSendMessageId string. It also adds statistics and paged reads of send results.
 * statsQuantity returns its totals inside a GroupChatSendMessage object, not this mapper's own
 * entity.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.GroupChatSendMessage;
import com.cyvedex.wxscrm.domain.GroupChatSendMessageUser;
import com.cyvedex.wxscrm.model.request.GroupSendMessageStatsRequest;
import com.cyvedex.wxscrm.model.response.GroupChatSendMessageUserResponse;
import com.cyvedex.wxscrm.model.response.GroupSendMessageStatsItemResponse;
import com.cyvedex.wxscrm.model.response.GroupSendMessageStatsResponse;

import java.util.List;

/**
 * 客户群消息 - 发送成员
 *
 */
@MyBatisJpaMapper
public interface GroupChatSendMessageUserMapper extends CrudMapper<GroupChatSendMessageUser> {

    /**
     * 统计消息发送数据，成功数，失败数，状态
     * @param groupChatSendMessageId 客户群消息的id
     * @return 统计集合
     */
    GroupChatSendMessage statsQuantity(String groupChatSendMessageId);

    /**
     * One of four sibling lookups that take the same message id and return
     * GroupChatSendMessageUserResponse rows.
     */
    List<GroupChatSendMessageUserResponse> selectListCustomerByGroupChatSendMessageId(String groupChatSendMessageId);

    List<GroupChatSendMessageUserResponse> selectListGroupChatByGroupChatSendMessageId(String groupChatSendMessageId);

    List<GroupChatSendMessageUserResponse> selectListTagByGroupChatSendMessageId(String groupChatSendMessageId);

    List<GroupChatSendMessageUserResponse> selectListLifeCycleByGroupChatSendMessageId(String groupChatSendMessageId);

    List<GroupChatSendMessageUserResponse> selectListCustomerByLifeCycleIdList(List<String> targetIdList);

    /**
     * The whole request object is the parameter, so its properties are what the statement can
     * reference.
     */
    List<GroupSendMessageStatsResponse> statsQuantityByGroupUser(GroupSendMessageStatsRequest request);

    /**
     * Both paged stats reads take a Page and return GroupSendMessageStatsItemResponse rows.
     */
    List<GroupSendMessageStatsItemResponse> pageSendCustomerGroup(Page page);


    List<GroupSendMessageStatsItemResponse> pageSendCustomer(Page page);
}
