/*
 * Runs two periodic jobs for broadcast messages to customers or group chats. Every 5 seconds it
 * hands each undeleted NEW message whose scheduled time has passed to
 * GroupChatSendMessageService.send. Every 30 seconds, for each undeleted app marked "contact", it
 * pulls remote delivery results for TO_BE_SEND messages and rolls the recipient outcomes up into
 * each message's status and success count. The result path runs updateMessageSend, then
 * updateSendMessageResult, then handleSendMessageResult, which writes per-recipient sendStatus,
 * sendResult and sendTime; updateMessageSend then reads these back through
 * groupChatSendMessageUserMapper.statsQuantity. Each app's access token is fetched once and reused
 * for all of that app's messages.
 */
package com.cyvedex.wxscrm.scheduler;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.util.DateUtil;
import com.cyvedex.wechat.model.cron.SendMessageResultResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.persistence.CropAppMapper;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wxscrm.domain.GroupChatSendMessage;
import com.cyvedex.wxscrm.enums.GroupChatSendMessageStatus;
import com.cyvedex.wxscrm.enums.GroupChatSendMessageType;
import com.cyvedex.wxscrm.model.response.GroupChatSendMessageUserResponse;
import com.cyvedex.wxscrm.model.response.SendResultResponse;
import com.cyvedex.wxscrm.persistence.GroupChatSendMessageMapper;
import com.cyvedex.wxscrm.persistence.GroupChatSendMessageUserMapper;
import com.cyvedex.wxscrm.service.GroupChatSendMessageService;
import com.cyvedex.wxscrm.service.GroupChatSendMessageUserService;
import com.cyvedex.wxscrm.service.GroupMessageSendResultService;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class GroupChatSendMessageScheduler {
    private static final Logger log = LoggerFactory.getLogger(GroupChatSendMessageScheduler.class);
    @Autowired
    private GroupChatSendMessageService groupChatSendMessageService;
    @Autowired
    private GroupChatSendMessageMapper groupChatSendMessageMapper;
    @Autowired
    private GroupChatSendMessageUserService groupChatSendMessageUserService;
    @Autowired
    private GroupChatSendMessageUserMapper groupChatSendMessageUserMapper;
    @Autowired
    private CropAppMapper cropAppMapper;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private GroupMessageSendResultService groupMessageSendResultService;

    // 发送普通群发消息
    @Scheduled(fixedRate = 5000)// 每5秒执行一次
    public void sendMessage() {
        // The current time is turned into a string and compared with scheduledSendTime through le.
        // A message is therefore picked up on the first tick at or after its scheduled time, and
        // stays eligible every 5 seconds for as long as its status remains NEW.
        String nowTime = DateUtil.toTimeString(new Date());
        JpaCriteria criteria = JpaCriteria.builder()
                .le("scheduledSendTime", nowTime)
                .eq("isDeleted", false)
                .eq("status", GroupChatSendMessageStatus.NEW.value());
        List<GroupChatSendMessage> list = groupChatSendMessageMapper.selectList(criteria);
        if (list != null && list.size() > 0) {
            for (GroupChatSendMessage message : list) {
                // Each message has its own try, so a failure is logged with the message id and the
                // loop moves on to the next message.
                try {
                    log.error("发送消息 messageId -> {}", message.getId());
                    groupChatSendMessageService.send(message);
                } catch (Exception e) {
                    log.error("定时发送消息失败，messageId：{}", message.getId(), e);
                    e.printStackTrace();
                }
            }
        }
    }

    @Scheduled(fixedRate = 30000)// 每30秒执行一次
    public void updateMessageSend() {
        // Each message is updated in its own try, so a failing message is logged and the rest
        // still run. An exception for one app ends this run until the next 30-second tick.
        try {
            // Only undeleted apps whose mark is "contact" are scanned. Each one yields its own
            // token and its own set of TO_BE_SEND messages, filtered by appId.
            List<CropApp> cropAppList = cropAppMapper.selectList(JpaCriteria.builder()
                    .eq("mark", "contact")
                    .eq("isDeleted", false));
            if (cropAppList != null && cropAppList.size() > 0) {
                for (CropApp cropApp : cropAppList) {
                    // The token is fetched once per app, before that app's messages are processed.
                    // If fetching it throws, the outer catch ends the whole run.
                    String accessToken = cropWxService.getCropAccessToken(cropApp);
                    JpaCriteria criteria = JpaCriteria.builder()
                            .eq("appId", cropApp.getAppId())
                            .eq("isDeleted", false)
                            .eq("status", GroupChatSendMessageStatus.TO_BE_SEND.value());
                    List<GroupChatSendMessage> list = groupChatSendMessageMapper.selectList(criteria);
                    if (list != null && list.size() > 0) {
                        for (GroupChatSendMessage message : list) {
                            try {
                            String messageId = message.getId();
                            // Remote results are pulled only while the message's own sendMessageId
                            // is blank. Once that field is set, each tick only recomputes the
                            // counts from the stored recipient rows.
                            if (StringUtils.isBlank(message.getSendMessageId())) {
                                this.updateSendMessageResult(accessToken, message);
                            }
                            // Both counts default to 0 when statsQuantity returns null or a null
                            // field, and sendSuccessQuantity is then written as 0.
                            int successQuantity = 0; int failQuantity = 0;
                            GroupChatSendMessage statMessage = groupChatSendMessageUserMapper.statsQuantity(messageId);
                            if (statMessage != null) {
                                if (statMessage.getSendSuccessQuantity() != null) {
                                    successQuantity = statMessage.getSendSuccessQuantity();
                                }
                                if (statMessage.getSendFailQuantity() != null) {
                                    failQuantity = statMessage.getSendFailQuantity();
                                }
                                // 可发送数量
                                if (statMessage.getSendQuantity() != null && (successQuantity + failQuantity == statMessage.getUserQuantity())) {
                                    if (failQuantity > 0) {
                                        //发送失败
                                        message.setStatus(GroupChatSendMessageStatus.FAILURE.value());
                                    } else {
                                        message.setStatus(GroupChatSendMessageStatus.SUCCESS.value());
                                    }
                                }
                            }
                            // updateTime and sendSuccessQuantity are written on every tick, even
                            // when the status has not changed.
                            Date now = new Date();
                            message.setUpdateTime(now);
                            message.setSendSuccessQuantity(successQuantity);
                            groupChatSendMessageService.updateSelective(message);
                            } catch (Exception e) {
                                log.error("更新群发消息结果失败，messageId：{}", message.getId(), e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Chooses the recipient rows by chatType: SINGLE loads customer rows and GROUP loads group
     * chat rows. Any other chatType leaves the list null, and nothing is queried.
     */
    public void updateSendMessageResult(String accessToken, GroupChatSendMessage message) {
        List<GroupChatSendMessageUserResponse> userListDb = null;
        if (StringUtils.equals(GroupChatSendMessageType.SINGLE.value(), message.getChatType())) {
            userListDb = groupChatSendMessageUserService.selectListCustomerByGroupChatSendMessageId(message.getId());
        } else if (StringUtils.equals(GroupChatSendMessageType.GROUP.value(), message.getChatType())) {
            userListDb = groupChatSendMessageUserService.selectListGroupChatByGroupChatSendMessageId(message.getId());
        }
        if (userListDb != null && userListDb.size() > 0) {
            // Many recipient rows share one remote send. Keying by sendMessageId followed by
            // sendUserId makes each sender's send queried only once. For example, three customers
            // reached by one sender through one sendMessageId collapse into a single key and a
            // single remote call. Rows missing either id are skipped.
            Map<String, GroupChatSendMessageUserResponse> userMap = new HashMap<>();
            for (GroupChatSendMessageUserResponse res : userListDb) {
                if (StringUtils.isNotBlank(res.getSendMessageId()) && StringUtils.isNotBlank(res.getSendUserId())) {
                    String key = res.getSendMessageId().concat(res.getSendUserId());
                    if (!userMap.containsKey(key)) {
                        userMap.put(key, res);
                    }
                }
            }
            // Each distinct pair triggers its own remote query. handleSendMessageResult reloads
            // the full recipient list every time, in order to map the results back to rows.
            for (String key : userMap.keySet()) {
                GroupChatSendMessageUserResponse res = userMap.get(key);
                this.handleSendMessageResult(accessToken, message.getId(), message.getChatType(), res.getSendMessageId(), res.getSendUserId());
            }
        }
    }

    /**
     * Fetches the results of one send by one sender, matches each result with a non-zero status to
     * a local recipient row, and updates that row's outcome. The returned object is created empty
     * and left unfilled.
     */
    private SendResultResponse handleSendMessageResult(String accessToken, String messageId, String chatType, String sendMessageId, String sendWxUserId) {
        SendResultResponse sendResult = new SendResultResponse();
        List<SendMessageResultResponse> resultList = groupMessageSendResultService.gets(accessToken, sendMessageId, sendWxUserId);
        if (resultList != null && resultList.size() > 0) {
            // Local recipients are keyed by wxGroupChatId for GROUP and by wxUserId for any other
            // chatType, so that they match the ID each result reports. A duplicate key keeps the
            // row that was put last.
            Map<String, GroupChatSendMessageUserResponse> userMap = new HashMap<>();
            if (StringUtils.equals(GroupChatSendMessageType.GROUP.value(), chatType)) {
                List<GroupChatSendMessageUserResponse> chatList = groupChatSendMessageUserService.selectListGroupChatByGroupChatSendMessageId(messageId);
                if (chatList != null && chatList.size() > 0) {
                    for (GroupChatSendMessageUserResponse user : chatList) {
                        userMap.put(user.getWxGroupChatId(), user);
                    }
                }
            } else {
                List<GroupChatSendMessageUserResponse> userList = groupChatSendMessageUserService.selectListCustomerByGroupChatSendMessageId(messageId);
                if (userList != null && userList.size() > 0) {
                    for (GroupChatSendMessageUserResponse user : userList) {
                        userMap.put(user.getWxUserId(), user);
                    }
                }
            }
            int userSendStatus = 0;
            List<String> successUserIdList = new LinkedList<>();
            for (SendMessageResultResponse result : resultList) {
                Date sendTime = null;
                if (result.getSendTime() != null) {
                    // The reported send time is in seconds and is scaled to milliseconds for Date.
                    // For example, 60 becomes 60,000 ms. A null time is written as null.
                    sendTime = new Date(result.getSendTime() * 1000L);
                }
                int status = result.getStatus();
                // A result with status 0 is skipped, so the recipient row keeps its previous
                // values.
                if (status != 0) {
                    String externalUserId = null;
                    if (StringUtils.equals(GroupChatSendMessageType.GROUP.value(), chatType)) {
                        externalUserId = result.getChatId();
                    } else {
                        externalUserId = result.getExternalUserId();
                    }
                    // Every reported chat or customer ID is expected to match a local recipient.
                    // An unmatched one leaves messageUser null and is skipped.
                    GroupChatSendMessageUserResponse messageUser = userMap.get(externalUserId);
                    if (messageUser == null) {
                        continue;
                    }
                    String sendStatus = null;
                    String messageResult = null;
                    // Status 1 marks the row SUCCESS with no reason. Status 2 (customer is not a
                    // friend) and status 3 (customer already received another broadcast) mark it
                    // FAILURE and store the matching reason text. Any other non-zero status marks
                    // it FAILURE with a null reason.
                    if (status == 1) {
                        successUserIdList.add(messageUser.getUserId());
                        sendStatus = GroupChatSendMessageStatus.SUCCESS.value();
                    } else {
                        if (status == 2) {
                            messageResult = "因客户不是好友导致发送失败";
                        } else if (status == 3) {
                            messageResult = "因客户已经收到其他群发消息导致发送失败";
                            userSendStatus = 3;
                        }
                        sendStatus = GroupChatSendMessageStatus.FAILURE.value();
                    }
                    // The update targets the single recipient row by its id and sets its status,
                    // reason and send time together.
                    JpaCriteria userCriteria = JpaCriteria.builder()
                            .set("sendStatus", sendStatus)
                            .set("sendResult", messageResult)
                            .set("sendTime", sendTime)
                            .eq("id", messageUser.getId());
                    groupChatSendMessageUserMapper.updateSelective(userCriteria);
                }
            }
        }
        return sendResult;
    }
}
