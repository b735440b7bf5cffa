/*
 * Service for the target rows of a group-chat send message, each tied to its message by
 * groupChatSendMessageId. Deletes and the plain list build a JpaCriteria equality filter on that
 * property for the generic mapper, while the customer, group-chat and paged views pass straight to
 * custom mapper queries returning response objects.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.GroupChatSendMessageTarget;
import com.cyvedex.wxscrm.model.response.GroupChatSendMessageTargetResponse;
import com.cyvedex.wxscrm.persistence.GroupChatSendMessageTargetMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GroupChatSendMessageTargetService extends CrudService<GroupChatSendMessageTarget>{

    @Autowired
    private GroupChatSendMessageTargetMapper mapper;

    @Override
    public CrudMapper<GroupChatSendMessageTarget> getMapper() {
        // Supplies the injected mapper to the base CrudService through its required override.
        return mapper;
    }

    /**
     * 根据群发消息ID删除
     *
     * @param groupChatSendMessageId 群发消息ID
     *
     * @return 成功数量
     */
    public Integer deleteByGroupChatSendMessageId(String groupChatSendMessageId) {
        // Removes every target row whose groupChatSendMessageId equals the argument in one
        // statement and returns the affected-row count, for example 3 when the message had three
        // targets.
        return mapper.delete(JpaCriteria.builder()
                .eq("groupChatSendMessageId", groupChatSendMessageId));
    }

    public List<GroupChatSendMessageTarget> selectListByMessageId(String messageId) {
        return mapper.selectList(JpaCriteria.builder()
                .eq("groupChatSendMessageId", messageId));
    }

    public  List<GroupChatSendMessageTargetResponse> selectListCustomerByGroupChatSendMessageId(String groupChatSendMessageId){
        return mapper.selectListCustomerByGroupChatSendMessageId(groupChatSendMessageId);
    }

    public  List<GroupChatSendMessageTargetResponse> selectListGroupChatByGroupChatSendMessageId(String appId, String groupChatSendMessageId){
        return mapper.selectListGroupChatByGroupChatSendMessageId(appId,groupChatSendMessageId);
    }

    public  List<GroupChatSendMessageTargetResponse> pageSendUser(Page page){
        return mapper.pageSendUser(page);
    }
}
