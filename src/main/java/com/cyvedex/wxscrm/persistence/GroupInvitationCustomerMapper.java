/*
 * MyBatis mapper for GroupInvitationCustomer with inherited CRUD and paged reads of both
 * invitation customers and WxCropCustomer rows. It also adds lookups keyed by invitation id, by
 * send message id, or by a chat and customer pair.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wxscrm.domain.GroupInvitationCustomer;
import com.cyvedex.wxscrm.domain.GroupInvitationGroupChat;
import com.cyvedex.wxscrm.model.response.StatGroupInvitationCustomerResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 邀群海报 - 客户群
 *
 */
@MyBatisJpaMapper
public interface GroupInvitationCustomerMapper extends CrudMapper<GroupInvitationCustomer> {
    /**
     * page
     * @param page page
     * @return List
     */
    List<GroupInvitationCustomer> page(Page page);

    /**
     * Both user-customer pages return WxCropCustomer rows, and the WithFollow variant below takes
     * the same Page.
     */
    List<WxCropCustomer> pageUserCutomer(Page page);

    List<WxCropCustomer> pageUserCutomerWithFollow(Page page);

    /**
     * Groups by invitation id, but returns GroupInvitationGroupChat rows rather than this mapper's
     * entity.
     */
    List<GroupInvitationGroupChat> groupByInvitationId(String groupInvitationId);

    /**
     * 每次客群消息发送成功后统计发送数，邀请数
     *
     * @param sendMessageId 客群消息表的id
     * @return 结果集
     */
    StatGroupInvitationCustomerResponse statJoinAndInviteQuantity(String sendMessageId);

    List<GroupInvitationCustomer> selectListJoinCustomerByMessageId(String sendMessageId);

    List<GroupInvitationCustomer> selectListJoinCustomerByInvitationId(@Param("groupInvitationId") String groupInvitationId, @Param("inviteStatus") Integer inviteStatus);

    GroupInvitationCustomer selectByWxChatIdAndWxCustomerId(@Param("wxCustomerId") String wxCustomerId, @Param("wxChatId") String wxChatId);

}
