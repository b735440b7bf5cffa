/*
 * Every 5 seconds, for each undeleted app marked "contact", finds undeleted TAG-type invitations
 * still in WAIT_USER_TO_SEND and reconciles each one against the remote send results. For one
 * invitation, updateInviteSend reads its distinct pending (messageId, userId) pairs and queries
 * each sender's results. It marks the customers reported as sent INVITED, derives a per-sender
 * status for the invitation-user rows, and moves the invitation itself to INVITED once every send
 * fully succeeded. A send that has no non-zero result yet counts as unsent and keeps the
 * invitation pending for a later tick.
 */
package com.cyvedex.wxscrm.scheduler;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageResultResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.CropAppMapper;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.GroupInvitation;
import com.cyvedex.wxscrm.domain.GroupInvitationCustomer;
import com.cyvedex.wxscrm.enums.GroupInvitationCustomerStatus;
import com.cyvedex.wxscrm.enums.GroupInvitationType;
import com.cyvedex.wxscrm.enums.GroupInvitationUserStatus;
import com.cyvedex.wxscrm.persistence.GroupInvitationCustomerMapper;
import com.cyvedex.wxscrm.persistence.GroupInvitationMapper;
import com.cyvedex.wxscrm.persistence.GroupInvitationUserMapper;
import com.cyvedex.wxscrm.service.GroupInvitationCustomerService;
import com.cyvedex.wxscrm.service.GroupInvitationService;
import com.cyvedex.wxscrm.service.GroupMessageSendResultService;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class GroupInvitationScheduler {
    private static final Logger log = LoggerFactory.getLogger(GroupInvitationScheduler.class);

    @Autowired
    private GroupInvitationService groupInvitationService;

    @Autowired
    private GroupInvitationMapper groupInvitationMapper;

    @Autowired
    private GroupInvitationCustomerService groupInvitationCustomerService;

    @Autowired
    private GroupInvitationCustomerMapper groupInvitationCustomerMapper;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private CropAppMapper cropAppMapper;

    @Autowired
    private CropWxService cropWxService;

    @Autowired
    private GroupInvitationUserMapper groupInvitationUserMapper;

    @Autowired
    private GroupMessageSendResultService groupMessageSendResultService;

    @Autowired
    private WxCropUserService wxCropUserService;

    @Scheduled(fixedRate = 5000)
    public void updateInviteSend() {
        List<CropApp> cropAppList = cropAppMapper.selectList(JpaCriteria.builder()
                .eq("mark", "contact")
                .eq("isDeleted", false)
        );
        if (cropAppList != null && cropAppList.size() > 0) {
            for (CropApp cropApp : cropAppList) {
                // The token is fetched once per app and shared by all of that app's invitations.
                // An exception here, or in the invitation query, escapes the method and ends this
                // tick.
                String accessToken = cropWxService.getCropAccessToken(cropApp);
                JpaCriteria criteria = JpaCriteria.builder()
                        .eq("appId", cropApp.getAppId())
                        .eq("status", GroupInvitationCustomerStatus.WAIT_USER_TO_SEND.value())
                        .eq("isDeleted", false)
                        .eq("type", GroupInvitationType.TAG.value());
                // The invitation status is filtered with the same WAIT_USER_TO_SEND value that
                // marks pending customers. An invitation leaves this query only when it is set to
                // INVITED further down.
                List<GroupInvitation> list = groupInvitationService.selectList(criteria);
                if (list != null && list.size() > 0) {
                    // updateInviteSend catches its own exceptions, so a failing invitation does
                    // not stop the others.
                    for (GroupInvitation invite : list) {
                        updateInviteSend(accessToken, invite);
                    }
                }
            }
        }
    }

    /**
     * 更新邀请发送
     */
    public void updateInviteSend(String accessToken, GroupInvitation invite) {
        String msgId = null;
        try {
            // All the work for one invitation runs inside one try. Any exception, for example from
            // a remote call or a duplicate result key, stops this invitation and leaves its
            // remaining rows for the next tick.
            String groupInvitationId = invite.getId();
            // 查询待邀请的客户
            JpaCriteria criteria = JpaCriteria.builder()
                    .select("distinct messageId, userId, groupInvitationId")
                    .eq("groupInvitationId", groupInvitationId)
                    .eq("status", GroupInvitationCustomerStatus.WAIT_USER_TO_SEND.value());
            // Selecting distinct messageId, userId and groupInvitationId yields one row per send
            // by a sender, however many customers that send covered.
            List<GroupInvitationCustomer> list = groupInvitationCustomerService.selectList(criteria);
            if (list != null && list.size() > 0) {
                Map<String, List<Integer>> userSendStatusMap = new HashMap<>(); // 每个用户群发的状态
                int unsent = 0; // send messages not sent yet (no results, or all with status 0)
                for (GroupInvitationCustomer groupMsgCust : list) {
                    String sendMessageId = groupMsgCust.getMessageId();
                    String userId = groupMsgCust.getUserId();
                    // Each sender gets a list holding one status per send that has results. A
                    // sender whose sends all have no results keeps an empty list.
                    if (!userSendStatusMap.containsKey(userId)) {
                        userSendStatusMap.put(userId, new LinkedList<>());
                    }
                    List<Integer> sendStatusList = userSendStatusMap.get(userId);
                    // The local userId is mapped to the sender's own user ID for the remote query.
                    // If selectById returns null, the call on it throws, and the catch ends this
                    // invitation's run.
                    WxCropUser wxCropUser = wxCropUserService.selectById(userId);
                    // 用户群发发送结果
                    List<SendMessageResultResponse> resultList = groupMessageSendResultService.gets(accessToken, sendMessageId, wxCropUser.getUserId());
                    // A send counts as reported once any result has a non-zero status. A null
                    // result list, or one where every status is 0, increments unsent instead.
                    if (resultList != null && resultList.stream().anyMatch(r -> r.getStatus() != 0)) {
                        // toMap needs each external user ID to be unique in the results. A
                        // duplicate throws, is caught below and ends this invitation's run. Only a
                        // customer reported with status 1 (sent) counts as invited.
                        Map<String, SendMessageResultResponse> resultMap = resultList.stream().collect(Collectors.toMap(SendMessageResultResponse::getExternalUserId, e -> e));
                        // The send's customers are loaded with their wxCustomerId, so that they
                        // can be matched against the externalUserId keys of the results.
                        List<GroupInvitationCustomer> msgCustList = groupInvitationCustomerService.selectListJoinCustomerByMessageId(sendMessageId);

                        List<String> inviteCustIdList = new LinkedList<>();
                        if (msgCustList != null && msgCustList.size() > 0) {
                            int success = 0; int total = msgCustList.size();
                            for (GroupInvitationCustomer msgCust : msgCustList) {
                                String wxCustomerId = msgCust.getWxCustomerId();// 微信的customerId
                                if (resultMap.containsKey(wxCustomerId) && resultMap.get(wxCustomerId).getStatus() == 1) {
                                    inviteCustIdList.add(msgCust.getId());// 表示邀请成功
                                    success++;
                                }
                            }
                            // For example, of 5 customers on the send, 5 sent gives SUCCESS, 3
                            // gives PART_SUCCESS and 0 gives FAILURE. An empty customer list adds
                            // no status.
                            if (success == total) {
                                sendStatusList.add(GroupInvitationUserStatus.SUCCESS.value());
                            } else if (success > 0) {
                                sendStatusList.add(GroupInvitationUserStatus.PART_SUCCESS.value());
                            } else if (success == 0) {
                                sendStatusList.add(GroupInvitationUserStatus.FAILURE.value());
                            }
                        }
                        // 更新已邀请状态
                        JpaCriteria updateCriteria = JpaCriteria.builder()
                            .set("isInvited", true)
                            .set("status", GroupInvitationCustomerStatus.INVITED.value())
                            .in("id", inviteCustIdList.toArray())
                            .eq("status", GroupInvitationCustomerStatus.WAIT_USER_TO_SEND.value());
                        // Only customers still in WAIT_USER_TO_SEND among the successful ids are
                        // moved to INVITED with isInvited true. Rows that were already invited are
                        // left untouched.
                        groupInvitationCustomerMapper.updateSelective(updateCriteria);
                    } else {
                        unsent++;
                    }
                }
                // 用户发送的状态
                int total = unsent;
                int success = 0;
                for (String userId : userSendStatusMap.keySet()) {
                    List<Integer> statusList = userSendStatusMap.get(userId);
                    if (statusList != null && statusList.size() > 0) {
                        // Counts each status in the sender's list. A status that never occurs maps
                        // to null, which is why both counts are null-checked.
                        Map<Integer, Long> statusCountMap = statusList.stream().collect(Collectors.groupingBy(e -> e, Collectors.counting()));
                        Long successCount = statusCountMap.get(GroupInvitationUserStatus.SUCCESS.value());
                        Long failtureCount = statusCountMap.get(GroupInvitationUserStatus.FAILURE.value());
                        int size = statusList.size();
                        total += size;
                        int sendStatus = GroupInvitationUserStatus.PART_SUCCESS.value();
                        // A sender is SUCCESS only when every one of its sends is SUCCESS, and
                        // only then are its sends added to success. For example, [SUCCESS,
                        // FAILURE] gives PART_SUCCESS and adds nothing.
                        if (successCount != null && (size == successCount)) {
                            sendStatus = GroupInvitationUserStatus.SUCCESS.value();
                            success += successCount;
                        } else if (failtureCount != null && (size == failtureCount)) {
                            // 如果全失败才是失败；有一条群发成功会显示部分成功
                            sendStatus = GroupInvitationUserStatus.FAILURE.value();
                        }
                        // 更新用户的状态
                        JpaCriteria statusCriteria = JpaCriteria.builder()
                                .set("sendStatus", sendStatus)
                                .eq("userId", userId)
                                .eq("groupInvitationId", groupInvitationId);
                        // The sender's row for this invitation is matched by userId and
                        // groupInvitationId together.
                        groupInvitationUserMapper.updateSelective(statusCriteria);
                    }
                }
                // 群发结果
                if (success > 0 && success == total) {
                    // Guarding on WAIT_USER_TO_SEND makes the update a no-op if the invitation has
                    // already left that state.
                    JpaCriteria updateCriteria = JpaCriteria.builder()
                            .set("status", GroupInvitationCustomerStatus.INVITED.value())
                            .eq("id", groupInvitationId)
                            .eq("status", GroupInvitationCustomerStatus.WAIT_USER_TO_SEND.value());
                    groupInvitationMapper.updateSelective(updateCriteria);
                }
            }
        } catch (Exception e) {
            log.error("发送结果更新出错：{}", msgId, e);
        }
    }
}
