/*
 * Serves pages of archived chat messages for display and fills in who sent each one. Both public
 * queries put their filters into the Page map, run a mapper query, and read the conversation type
 * from the first returned message. Single chats resolve senders in at most two batched lookups,
 * one for staff and one for customers. Group chats look up each sender separately and cache the
 * result for the rest of the page. After senders are set, storableService.assembleHost is applied
 * to the list.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.service.StorableService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.crop.WxCropCustomerMapper;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wxscrm.domain.CropConversationMessage;
import com.cyvedex.wxscrm.model.response.ConversationMessageResponse;
import com.cyvedex.wxscrm.model.response.ConversationMessageSenderResponse;
import com.cyvedex.wxscrm.persistence.CropConversationMessageMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropConversationMessageService extends CrudService<CropConversationMessage>
{
    @Autowired
    private CropConversationMessageMapper mapper;
    @Autowired
    private WxCropUserMapper userMapper;
    @Autowired
    private WxCropCustomerMapper customerMapper;
    @Autowired
    private StorableService storableService;

    @Override
    public CrudMapper<CropConversationMessage> getMapper()
    {
        return mapper;
    }

    /**
     * 分页查找会话的所有消息，用于消息展示
     * @param conversationId 会话编号
     * @param appId          企业appId
     * @param startTime      消息开始时间
     * @param endTime        消息截至时间
     * @param keyword        关键词筛选
     * @param page           分页
     * @return List
     */
    public List<ConversationMessageResponse> selectPage(
            String conversationId,
            String appId,
            Date startTime,
            Date endTime,
            String keyword,
            Page page) {
        // The filters travel inside the Page map, which selectPage2 reads along with the paging
        // values.
        page.put("conversationId", conversationId);
        page.put("startTime", startTime);
        page.put("endTime", endTime);
        // The keyword is wrapped in % on both sides; a blank keyword puts no keyword entry at all.
        if (StringUtil.isNotBlank(keyword)) {
            page.put("keyword", "%" + keyword + "%");
        }

        List<ConversationMessageResponse> list = mapper.selectPage2(page);
        // An empty or null result is returned as it is, with no sender lookups and no host
        // assembly.
        if (Checker.listIsEmpty(list)) {
            return list;
        }

        // The whole page is treated as the type of its first message. A type other than single or
        // group leaves every sender unset.
        String conversationType = list.get(0).getConversationType();
        if (StringUtil.equals(conversationType, "single")) {
            assembleSenderBySingleConversation(list, appId);
        } else if (StringUtil.equals(conversationType, "group")) {
            assembleSenderByGroupConversation(list, appId);
        }

        storableService.assembleHost(list);
        return list;
    }

    /**
     * 根据序号从分页查找会话消息
     * @param conversationId 会话编号
     * @param appId          企业appId
     * @param sensitiveMessageSequence sequence
     * @return List
     */
    public List<ConversationMessageResponse> selectPageBySequence(
            String conversationId,
            String appId,
            int sensitiveMessageSequence,
            Page page) {
        page.put("conversationId", conversationId);
        // The stored sequence is the given one plus 30, e.g. 100 becomes 130. No start or end time
        // is put for this query.
        sensitiveMessageSequence += 30;
        page.put("sequence", sensitiveMessageSequence);

        List<ConversationMessageResponse> list = mapper.selectPageBySequence(page);
        if (Checker.listIsEmpty(list)) {
            return list;
        }

        String conversationType = list.get(0).getConversationType();
        if (StringUtil.equals(conversationType, "single")) {
            assembleSenderBySingleConversation(list, appId);
        } else if (StringUtil.equals(conversationType, "group")) {
            assembleSenderByGroupConversation(list, appId);
        }

        storableService.assembleHost(list);
        return list;
    }

    private void assembleSenderBySingleConversation(
            List<ConversationMessageResponse> list,
            String appId
    ) {
        // Sender ids are split by sender type; any other type is ignored. The same id can appear
        // more than once.
        List<String> userIdList = new ArrayList<>();
        List<String> customerIdList = new ArrayList<>();
        for (ConversationMessageResponse e : list) {
            String fromUserType = e.getFromUserType();
            String fromUserId = e.getFrom();
            if (StringUtil.equals(fromUserType, "internal")) {
                userIdList.add(fromUserId);
            } else if (StringUtil.equals(fromUserType, "external")) {
                customerIdList.add(fromUserId);
            }
        }

        Map<String, WxCropUser> userMap = new HashMap<>();
        Map<String, WxCropCustomer> customerMap = new HashMap<>();

        // The query runs only when there is at least one staff id, so no empty in-list is sent.
        if (Checker.listNotEmpty(userIdList)) {
            List<WxCropUser> userList = userMapper.selectList(
                    JpaCriteria.builder()
                            .eq("appId", appId)
                            .in("userId", userIdList.toArray()));
            // Keyed by userId so that the second pass can find each sender directly.
            for (WxCropUser user : userList) {
                userMap.put(user.getUserId(), user);
            }
        }

        if (Checker.listNotEmpty(customerIdList)) {
            List<WxCropCustomer> customerList = customerMapper.selectList(
                    JpaCriteria.builder()
                            .eq("appId", appId)
                            .in("externalUserId", customerIdList.toArray()));
            for (WxCropCustomer customer : customerList) {
                customerMap.put(customer.getExternalUserId(), customer);
            }
        }

        // Second pass: a message whose sender was not found in either map is left without a
        // sender.
        for (ConversationMessageResponse e : list) {
            String fromUserType = e.getFromUserType();
            String fromUserId = e.getFrom();
            if (StringUtil.equals(fromUserType, "internal")) {
                WxCropUser userDb = userMap.get(fromUserId);
                if (userDb != null) {
                    e.setSender(new ConversationMessageSenderResponse(userDb));
                }
            } else if (StringUtil.equals(fromUserType, "external")) {
                WxCropCustomer customerDb = customerMap.get(fromUserId);
                if (customerDb != null) {
                    e.setSender(new ConversationMessageSenderResponse(customerDb));
                }
            }
        }
    }

    private void assembleSenderByGroupConversation(
            List<ConversationMessageResponse> list,
            String appId
    ) {
        // These caches live only for this call, so each page starts with fresh lookups.
        Map<String, WxCropUser> userMap = new HashMap<>();
        Map<String, WxCropCustomer> customerMap = new HashMap<>();

        for (ConversationMessageResponse e : list) {
            String fromUserType = e.getFromUserType();
            String fromUserId = e.getFrom();
            if (StringUtil.equals(fromUserType, "internal")) {
                WxCropUser userDb = userMap.get(fromUserId);
                // A sender already found earlier on the page reuses that lookup instead of
                // querying again.
                if (userDb == null) {
                    userDb = userMapper.select(JpaCriteria.builder()
                            .eq("appId", appId)
                            .eq("userId", fromUserId));
                    userMap.put(fromUserId, userDb);
                }
                if (userDb != null) {
                    e.setSender(new ConversationMessageSenderResponse(userDb));
                }
            } else if (StringUtil.equals(fromUserType, "external")) {
                WxCropCustomer customerDb = customerMap.get(fromUserId);
                if (customerDb == null) {
                    // Customers are matched by externalUserId within the same app, in the same way
                    // staff are matched by userId.
                    customerDb = customerMapper.select(JpaCriteria.builder()
                            .eq("appId", appId)
                            .eq("externalUserId", fromUserId));
                    customerMap.put(fromUserId, customerDb);
                }
                if (customerDb != null) {
                    e.setSender(new ConversationMessageSenderResponse(customerDb));
                }
            }
        }
    }
}
