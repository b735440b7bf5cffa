package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.GroupChatSendMessageItem;

/**
 * 客户群消息 - 消息本身
 *
 */
@MyBatisJpaMapper
public interface GroupChatSendMessageItemMapper extends CrudMapper<GroupChatSendMessageItem> {
    
}
