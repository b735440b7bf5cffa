package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.GroupChatSendMessage;
import com.cyvedex.wxscrm.model.response.GroupChatSendMessageResponse;

import java.util.List;

/**
 * 客户群消息
 *
 */
@MyBatisJpaMapper
public interface GroupChatSendMessageMapper extends CrudMapper<GroupChatSendMessage> {

    /**
     * 分页查询列表
     * @param page page
     * @return 群消息集合
     */
    List<GroupChatSendMessageResponse> pageSendMessage(Page page);
}
