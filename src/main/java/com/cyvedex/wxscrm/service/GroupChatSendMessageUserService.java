/*
 * Service for the per-sender rows of a group-chat send message, found by message id or by message
 * item id. Lookups and deletes use JpaCriteria equality filters on the generic mapper, while the
 * customer, group-chat, tag, life-cycle and statistics views pass straight to custom mapper
 * queries. updateAfterSend ties it to GroupChatSendMessageService: in one transaction it refreshes
 * the message's user count from a mapper statistic, stamps the update time, saves the message,
 * then writes each user row back.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.GroupChatSendMessage;
import com.cyvedex.wxscrm.domain.GroupChatSendMessageUser;
import com.cyvedex.wxscrm.model.request.GroupSendMessageStatsRequest;
import com.cyvedex.wxscrm.model.response.GroupChatSendMessageUserResponse;
import com.cyvedex.wxscrm.model.response.GroupSendMessageStatsItemResponse;
import com.cyvedex.wxscrm.model.response.GroupSendMessageStatsResponse;
import com.cyvedex.wxscrm.persistence.GroupChatSendMessageUserMapper;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class GroupChatSendMessageUserService extends CrudService<GroupChatSendMessageUser> {

    @Autowired
    private GroupChatSendMessageUserMapper mapper;
    @Autowired
    private GroupChatSendMessageService groupChatSendMessageService;
    @Autowired
    private CustomerService customerService;

    @Override
    public CrudMapper<GroupChatSendMessageUser> getMapper() {
        return mapper;
    }

    public List<GroupChatSendMessageUserResponse>  selectListCustomerByGroupChatSendMessageId(String groupChatSendMessageId){
        List<GroupChatSendMessageUserResponse> list = mapper.selectListCustomerByGroupChatSendMessageId(groupChatSendMessageId);
        return list;
    }

    public  List<GroupChatSendMessageUserResponse>  selectListGroupChatByGroupChatSendMessageId( String groupChatSendMessageId){
        return mapper.selectListGroupChatByGroupChatSendMessageId(groupChatSendMessageId);
    }
    public  List<GroupChatSendMessageUserResponse>  selectListTagByGroupChatSendMessageId( String groupChatSendMessageId){
        return mapper.selectListTagByGroupChatSendMessageId(groupChatSendMessageId);
    }
    public  List<GroupChatSendMessageUserResponse>  selectListLifeCycleByGroupChatSendMessageId( String groupChatSendMessageId){
        return mapper.selectListLifeCycleByGroupChatSendMessageId(groupChatSendMessageId);
    }

    /**
     * 根据群发消息项ID查询
     *
     * @param groupChatSendMessageItemId 群发消息项ID
     *
     * @return 查询结果
     */
    public List<GroupChatSendMessageUser> selectListByGroupChatSendMessageItemId(String groupChatSendMessageItemId) {
        // Filters on groupChatSendMessageItemId, not groupChatSendMessageId, so rows are matched
        // by item id alone.
        return mapper.selectList(JpaCriteria.builder()
                .eq("groupChatSendMessageItemId", groupChatSendMessageItemId));
    }

    /**
     * 根据群发消息ID查询
     *
     * @param messageId 群发消息ID
     *
     * @return 查询结果
     */
    public List<GroupChatSendMessageUser> selectListByMessageId(String messageId) {
        return mapper.selectList(JpaCriteria.builder()
                .eq("groupChatSendMessageId", messageId));
    }

    /**
     * 根据群发消息ID删除
     *
     * @param groupChatSendMessageId 群发消息ID
     *
     * @return 删除数
     */
    public int deleteByGroupChatSendMessageId(String groupChatSendMessageId) {
        // Deletes all rows of the message in one call and returns the affected-row count; 0 means
        // none matched.
        return mapper.delete(JpaCriteria.builder().eq("groupChatSendMessageId", groupChatSendMessageId));
    }


    /**
     * 根据客户生命周期查询客户列表
     *
     * @param cycleIdList 客户生命周期ID列表
     *
     * @return 客户列表
     */
    public List<GroupChatSendMessageUserResponse> selectListCustomerByLifeCycleIdList(List<String> cycleIdList) {
        return mapper.selectListCustomerByLifeCycleIdList(cycleIdList);
    }
    /**
     * 按成员统计群发消息数量
     *
     * @param message 统计条件
     *
     * @return 统计结果
     */
    public  List<GroupSendMessageStatsResponse> statsQuantityByGroupUser(GroupSendMessageStatsRequest message){
        return mapper.statsQuantityByGroupUser(message);
    }

    public  List<GroupSendMessageStatsItemResponse> pageSendCustomerGroup(Page page){
        return mapper.pageSendCustomerGroup(page);
    }

    public  List<GroupSendMessageStatsItemResponse> pageSendCustomer(Page page){
        return mapper.pageSendCustomer(page);
    }

    @Transactional
    public void updateAfterSend(GroupChatSendMessage message, List<GroupChatSendMessageUser> userList) {
        // The count is read before the loop below writes userList, so it reflects the rows as
        // stored at this point; when the query returns null, userQuantity keeps whatever value the
        // caller set.
        GroupChatSendMessage stats = mapper.statsQuantity(message.getId());
        if (stats != null) {
            message.setUserQuantity(stats.getUserQuantity());
        }
        // The update time is set just before saving so the stored message carries the moment of
        // this call.
        message.setUpdateTime(new Date());
        groupChatSendMessageService.updateSelective(message);
        for (GroupChatSendMessageUser user : userList) {
            // Each user is written with its own statement; an empty list leaves only the message
            // update.
            mapper.update(user);
        }
    }

}
