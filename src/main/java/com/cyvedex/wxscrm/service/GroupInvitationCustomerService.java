/*
 * Service for customers who joined groups through a task invitation code, linked by
 * groupInvitationId. Statistics, grouping by chat, join lists by message or invitation, the single
 * lookup by customer and chat ids, and the paged queries all pass straight to custom mapper
 * queries; deletion and the plain list use JpaCriteria filters on the generic mapper.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wxscrm.domain.GroupInvitationCustomer;
import com.cyvedex.wxscrm.domain.GroupInvitationGroupChat;
import com.cyvedex.wxscrm.model.response.StatGroupInvitationCustomerResponse;
import com.cyvedex.wxscrm.persistence.GroupInvitationCustomerMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GroupInvitationCustomerService extends CrudService<GroupInvitationCustomer> {
    @Autowired
    private GroupInvitationCustomerMapper mapper;



    @Override
    public CrudMapper<GroupInvitationCustomer> getMapper() {
        return mapper;
    }

    public StatGroupInvitationCustomerResponse statJoinAndInviteQuantity(String groupInvitationId) {
        return mapper.statJoinAndInviteQuantity(groupInvitationId);
    }

    public int deleteByGroupInvitationId(String groupInvitationId) {
        // No isDeleted condition is added, so every customer row of the code is removed whether
        // flagged deleted or not, and the count is returned.
        return mapper.delete(JpaCriteria.builder().eq("groupInvitationId", groupInvitationId));
    }

    /**
     * 根据任务活码id ,群分组
     *
     * @param groupInvitationId 任务活码id
     *
     * @return 任务活码列表
     */
    public List<GroupInvitationGroupChat> groupByInvitationId(String groupInvitationId) {
        return mapper.groupByInvitationId(groupInvitationId);
    }

    /**
     * 根据群活码ID查询未删除的群客户
     *
     * @param invitationId 群活码ID
     *
     * @return 列表
     */
    public List<GroupInvitationCustomer> selectListByInvitationId(String invitationId) {
        // Unlike the other lookups here, this one adds isDeleted = false, so rows flagged as
        // deleted are left out; both conditions must hold.
        JpaCriteria criteria = JpaCriteria.builder().eq("groupInvitationId", invitationId).eq("isDeleted", false);
        return mapper.selectList(criteria);
    }

    /**
     * 根据群发消息id查询加群客户列表
     *
     * @param messageId 消息id
     *
     * @return 加群客户列表
     */
    public List<GroupInvitationCustomer> selectListJoinCustomerByMessageId(String messageId) {
        return mapper.selectListJoinCustomerByMessageId(messageId);
    }

    public List<GroupInvitationCustomer> selectListJoinCustomerByInvitationId(String groupInvitationId,Integer inviteStatus) {
        return mapper.selectListJoinCustomerByInvitationId(groupInvitationId,inviteStatus);
    }


    /**
     * 根据企微客户id与企微群id查询群客户
     *
     * @param wxCustomerId 企微客户id
     * @param wxChatId     企微群id
     *
     * @return 群客户
     */
    public GroupInvitationCustomer selectByWxChatIdAndWxCustomerId(String wxCustomerId, String wxChatId) {
        // Arguments go to the mapper customer id first, then chat id, the reverse of the order in
        // the method name, so callers must pass them in that order.
        return mapper.selectByWxChatIdAndWxCustomerId(wxCustomerId, wxChatId);
    }

    /**
     * Each paged query hands the Page object to the mapper unchanged; the filtering and paging
     * come from the mapper query.
     */
    public List<GroupInvitationCustomer> page(Page page){
        return mapper.page(page);
    }

    public List<WxCropCustomer> pageUserCutomer(Page page){
        return mapper.pageUserCutomer(page);
    }
    public List<WxCropCustomer> pageUserCutomerWithFollow(Page page){
        return mapper.pageUserCutomerWithFollow(page);
    }
}
