/*
 * Stores the content items of a group chat send message. Items are numbered per message by
 * getSequence and given a media id from getMediaId, which this class takes from IMaterialService,
 * before batch insertion. They are listed back by their parent message id.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.GroupChatSendMessageItem;
import com.cyvedex.wxscrm.persistence.GroupChatSendMessageItemMapper;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GroupChatSendMessageItemService extends BaseService<GroupChatSendMessageItem>
        implements IMaterialService<GroupChatSendMessageItem> {

    @Autowired
    private GroupChatSendMessageItemMapper mapper;

    @Override
    public CrudMapper<GroupChatSendMessageItem> getMapper() {
        return mapper;
    }

    /**
     * The next sequence is the message's current max plus one. max over no rows is null, so the
     * first item gets 1, and a message whose highest item is 3 gets 4.
     */
    public Integer getSequence(String sendMessageId) {
        Integer result = super.select(JpaCriteria.builder()
            .select("max(sequence)")
            .eq("groupChatSendMessageId", sendMessageId), Integer.class);
        return Optional.ofNullable(result).map(e -> e + 1).orElse(1);
    }

    /**
     * Each item's mediaId is overwritten with getMediaId's result before insertion. A null list
     * skips that loop and is passed to insertBatch as is.
     */
    public int saveList(List<GroupChatSendMessageItem> list) {
        if(list != null) {
            for(GroupChatSendMessageItem item : list) {
                item.setMediaId(getMediaId(item));
            }
        }
        return super.insertBatch(list);
    }

    public List<GroupChatSendMessageItem> selectListByGroupChatSendMessageId(String messageId) {
        return mapper.selectList(JpaCriteria.builder().eq("groupChatSendMessageId", messageId));
    }
}
