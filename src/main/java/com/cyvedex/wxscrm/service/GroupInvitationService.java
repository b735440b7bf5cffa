/*
 * Manages group invitations: it issues per-day state ids, saves an invitation together with its
 * behavior tags, reminder users, target customers and group chats, and records reminder results.
 * When a customer arrives with a state id, handle finds the matching invitation and adds tag
 * scores. It then picks a group chat that still has room and sends a welcome message with that
 * chat's QR image, or a template message if the welcome message fails. Last, it creates the
 * customer row if none exists. The insert and update methods store the parent row before its
 * children, because saveInvitation links each child by the invitation's id.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessage;
import com.cyvedex.wechat.model.cron.SendMessageTemplateRequest;
import com.cyvedex.wechat.model.cron.SendMessageTemplateResponse;
import com.cyvedex.wechat.model.cron.SendWelcomeMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wxscrm.domain.GroupInvitation;
import com.cyvedex.wxscrm.domain.GroupInvitationBehaviorTag;
import com.cyvedex.wxscrm.domain.GroupInvitationCustomer;
import com.cyvedex.wxscrm.domain.GroupInvitationGroupChat;
import com.cyvedex.wxscrm.domain.GroupInvitationUser;
import com.cyvedex.wxscrm.enums.GroupInvitationCustomerStatus;
import com.cyvedex.wxscrm.enums.GroupInvitationType;
import com.cyvedex.wxscrm.persistence.GroupInvitationMapper;
import com.cyvedex.wxscrm.persistence.GroupInvitationUserMapper;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class GroupInvitationService extends BaseService<GroupInvitation> {

    /**
     * Gives a six-digit year-month-day string in the pattern yyMMdd; it is both the prefix of each
     * state id and the suffix of its Redis counter key.
     */
    static final DateTimeFormatter STATE_DATE_FORMATTER = DateTimeFormatter.ofPattern("yyMMdd");

    /**
     * Prefix of the Redis counter key; adding the date string gives a separate key, and so a
     * separate counter, for each day.
     */
    public static final String STATE_KEY_PRE = "group_invitation_state_";

    @Autowired
    private GroupInvitationMapper mapper;

    @Autowired
    private GroupInvitationUserMapper groupInvitationUserMapper;

    @Autowired
    private GroupInvitationBehaviorTagService groupInvitationBehaviorTagService;

    @Autowired
    private GroupInvitationCustomerService groupInvitationCustomerService;

    @Autowired
    private GroupInvitationGroupChatService groupInvitationGroupChatService;

    @Autowired
    private GroupInvitationUserService groupInvitationUserService;

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private CropWxService cropWxService;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private MaterialService materialService;

    @Autowired
    private FileServerService fileServerService;

    @Autowired
    private CustomerBelongBehaviorTagService customerBelongBehaviorTagService;

    @Override
    public CrudMapper<GroupInvitation> getMapper() {
        return mapper;
    }

    /**
     * Builds a state id as date string + 5-digit daily sequence + 3 random digits. For example,
     * the 42nd call on a day gives the date string, then "00042", then three digits, 14 characters
     * in all. The sequence comes from Redis incr, so concurrent callers on the same day get
     * distinct numbers. The random tail only makes the id harder to guess.
     */
    public String getStateId() {
        LocalDateTime localTime = LocalDateTime.ofInstant(new Date().toInstant(), ZoneId.systemDefault());
        String dateStr = STATE_DATE_FORMATTER.format(localTime);
        String key = STATE_KEY_PRE + dateStr;
        // leftPad only adds zeros, so counter 7 becomes "00007". Past 99999 the number keeps all
        // its digits and the id gets longer than 14 characters.
        String orderNo = StringUtils.leftPad(String.valueOf(simpleRedisTemplate.incr(key)), 5, "0");
        return dateStr + orderNo + RandomStringUtils.random(3, false, true);
    }

    /**
     * Looks up the single invitation whose stateId matches; handle relies on this to map an
     * incoming state back to its invitation.
     */
    public GroupInvitation selectByStateId(String stateId) {
        return mapper.select(JpaCriteria.builder().eq("stateId", stateId));
    }

    /**
     * Inserts the four child lists of gi, each stamped with a fresh GUID, the current time, the
     * current app id and gi's id. Any id a child already carried is overwritten, and a null or
     * empty list is skipped. gi's id must be set before this runs, or the children are stored with
     * a null parent id.
     */
    private void saveInvitation(GroupInvitation gi) {
        String appId = getAppId();
        String groupInvitationId = gi.getId();

        // 标签
        List<GroupInvitationBehaviorTag> behaviorTagList = gi.getBehaviorTagList();
        if (behaviorTagList != null && behaviorTagList.size() > 0) {
            for (GroupInvitationBehaviorTag tag : behaviorTagList) {
                tag.setId(GuidGenerator.generate());
                tag.setCreateTime(new Date());
                tag.setAppId(appId);
                tag.setGroupInvitationId(groupInvitationId);
            }
            groupInvitationBehaviorTagService.insertBatch(behaviorTagList);
        }

        // 提醒用户
        List<GroupInvitationUser> userList = gi.getUserList();
        if (userList != null && userList.size() > 0) {
            for (GroupInvitationUser user : userList) {
                user.setId(GuidGenerator.generate());
                user.setCreateTime(new Date());
                user.setAppId(appId);
                user.setSendStatus(0);// 未处理
                user.setGroupInvitationId(groupInvitationId);
            }
            groupInvitationUserService.insertBatch(userList);
        }

        // 指定客户
        List<GroupInvitationCustomer> customerList = gi.getCustomerList();
        if (customerList != null && customerList.size() > 0) {
            for (GroupInvitationCustomer cust : customerList) {
                cust.setId(GuidGenerator.generate());
                cust.setCreateTime(new Date());
                cust.setAppId(appId);
                cust.setIsJoin(false);
                cust.setIsInvited(false);
                // New target customers start waiting for their owning user to be reminded;
                // updateAfterRemindingUserToSend later moves them on.
                cust.setStatus(GroupInvitationCustomerStatus.TO_BE_REMIND_USER_TO_SEND.value());
                cust.setGroupInvitationId(groupInvitationId);
            }
            groupInvitationCustomerService.insertBatch(customerList);
        }

        // 分组设置
        List<GroupInvitationGroupChat> groupChatList = gi.getGroupChatList();
        if (groupChatList != null && groupChatList.size() > 0) {
            for (int index = 0; index < groupChatList.size(); index++) {
                GroupInvitationGroupChat gc = groupChatList.get(index);
                gc.setId(GuidGenerator.generate());
                gc.setCreateTime(new Date());
                gc.setAppId(appId);
                // Sequence numbers follow list order starting at 1, so a list of three chats gets
                // 1, 2 and 3.
                gc.setSeqNum(index + 1);
                gc.setGroupInvitationId(groupInvitationId);
            }
            groupInvitationGroupChatService.insertBatch(groupChatList);
        }

    }

    /**
     * Runs in one transaction, so if any child batch insert fails the parent insert is rolled back
     * as well.
     */
    @Transactional
    public int insertGroupInvitation(GroupInvitation gi) {

        int result = super.insert(gi);

        saveInvitation(gi);

        return result;
    }

    /**
     * Replaces the children by deleting the stored tags, group chats and users and then saving the
     * lists on gi again. An update whose gi lacks a list clears those rows.
     */
    @Transactional
    public int updateGroupInvitation(GroupInvitation gi) {
        int result = super.update(gi);

        String groupInvitationId = gi.getId();
        groupInvitationBehaviorTagService.deleteByGroupInvitationId(groupInvitationId);
        groupInvitationGroupChatService.deleteByGroupInvitationId(groupInvitationId);
        groupInvitationUserService.deleteByGroupInvitationId(groupInvitationId);
        // Stored customers are deleted only for the TAG type. For other types the existing
        // customer rows stay, and any customers in gi's list are inserted as extra rows.
        if (StringUtils.equals(gi.getType(), GroupInvitationType.TAG.value())) {
            groupInvitationCustomerService.deleteByGroupInvitationId(groupInvitationId);
        }


        saveInvitation(gi);

        return result;
    }

    // 提醒用户发送后
    @Transactional
    public void updateAfterRemindingUserToSend(GroupInvitation gi,
                                               List<GroupInvitationCustomer> successUserCustList,
                                               Map<String, Integer> successQuantityMap) {
        // 用户提醒成功
        for (GroupInvitationCustomer userCust : successUserCustList) {
            // Each customer the user was reminded about moves to WAIT_USER_TO_SEND; only non-null
            // fields of each row are written.
            userCust.setStatus(GroupInvitationCustomerStatus.WAIT_USER_TO_SEND.value());
            groupInvitationCustomerService.updateSelective(userCust);
        }
        if (successQuantityMap != null && successQuantityMap.size() > 0) {
            // 用户发送状态，失败用户
            for (String userId : successQuantityMap.keySet()) {
                int sendStatus = successQuantityMap.get(userId);
                // Writes the map value as sendStatus on the one reminder-user row for this user
                // and invitation; users missing from the map keep their status.
                JpaCriteria criteria = JpaCriteria.builder().set("sendStatus", sendStatus).eq("userId", userId).eq("groupInvitationId", gi.getId());
                groupInvitationUserMapper.updateSelective(criteria);
            }
        }

        // Counts this invitation's customers still waiting to be reminded. Only when none remain
        // is the invitation's own status set to WAIT_USER_TO_SEND and saved.
        JpaCriteria criteria = JpaCriteria.builder().select("select count(1)").eq("status", GroupInvitationCustomerStatus.TO_BE_REMIND_USER_TO_SEND.value()).eq("groupInvitationId", gi.getId());
        int count = groupInvitationCustomerService.selectCount(criteria);
        if (count == 0) {
            gi.setStatus(GroupInvitationCustomerStatus.WAIT_USER_TO_SEND.value());
            super.update(gi);
        }
    }

    // 客户反馈部分
    public void handle(
            String welcomeCode,
            String stateId,
            String wxCustomerId,
            String customerId,
            String wxUserId,
            String userId
    ) {

        // Handles a customer arriving through an invitation's state id; an unknown state id does
        // nothing. The method has no transaction, so the score, the messages and the customer
        // insert each take effect on their own.
        GroupInvitation invitation = selectByStateId(stateId);
        if (invitation != null) {
            String groupInvitationId = invitation.getId();
            // 客户积分
            List<GroupInvitationBehaviorTag> tagList = groupInvitationBehaviorTagService.selectListTagByGroupInvitationIdList(Arrays.asList(groupInvitationId));
            // Tag ids and scores go into two parallel lists in the same order, so the n-th score
            // belongs to the n-th tag.
            if (tagList != null && tagList.size() > 0) {
                List<String> behaviorTagIdList = new LinkedList<>();
                List<Long> behaviorScoreList = new LinkedList<>();
                for (GroupInvitationBehaviorTag tag : tagList) {
                    behaviorTagIdList.add(tag.getTagId());
                    behaviorScoreList.add(tag.getTagScore());
                }
                customerBelongBehaviorTagService.addScore(behaviorTagIdList, behaviorScoreList, wxCustomerId, groupInvitationId, invitation.getAppId());
            }


            // The app's contact settings give the access token used for the media uploads and both
            // kinds of message below.
            CropApp cropApp = cropAppService.selectContact(invitation.getAppId());
            String accessToken = cropWxService.getCropAccessToken(cropApp);

            // 发送加群数据消息
            // 有效群
            GroupInvitationGroupChat gigc = null;
            List<GroupInvitationGroupChat> groupChatList = groupInvitationGroupChatService.selectListGroupChatByGroupInvitationIdList(Arrays.asList(groupInvitationId));
            if (groupChatList != null && groupChatList.size() > 0) {
                for (GroupInvitationGroupChat gc : groupChatList) {
                    // Chats whose member count has reached their upper limit are skipped. The loop
                    // does not stop early, so gigc ends as the last chat in the returned list
                    // order that still has room, or null if every chat is full.
                    if (gc.getGroupChatQuantity() >= gc.getToplimitQuantity()) continue;

                    gigc = gc;
                }
            }

            // 图片素材
            FileServer fileServer = fileServerService.ensure();
            String mediaId = null;
            String imageUrl = null;
            // The chat's QR code path is joined to the file server host and uploaded twice, as
            // temporary media for a media id and as an image for a picture URL. The message image
            // carries both.
            if (gigc != null) {
                String fileUrl = fileServer.getHost() + gigc.getQrcode();
                mediaId = materialService.uploadTemporaryMedia(accessToken, "image", gigc.getGroupChatName(), gigc.getId(), fileUrl);
                imageUrl = wechatCronHelper.uploadImage(accessToken, gigc.getGroupChatName(), fileUrl);
            }

            boolean isSendSuccess = false;
            // 欢迎语消息
            try {
                SendWelcomeMessageRequest messageRequest = new SendWelcomeMessageRequest();
                SendMessage.Text text = messageRequest.getText();
                text.setContent(invitation.getMessage());
                if (gigc != null) {
                    SendMessage.Image image = new SendMessage.Image();
                    image.setMediaId(mediaId);
                    image.setPicUrl(imageUrl);
                    messageRequest.setImage(image);
                }
                messageRequest.setWelcomeCode(welcomeCode);
                int code = wechatCronHelper.sendWelcomeMessage(accessToken, messageRequest);
                // A return code of 0 counts as success. Any other code, or any exception in the
                // try block, leaves isSendSuccess false so the template message is tried next.
                if (code == 0) {
                    isSendSuccess = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 模板消息
            if (!isSendSuccess) {
                // The fallback sends a single-chat template message from the user to this one
                // customer, with the same text and, if a chat was found, the same image.
                SendMessageTemplateRequest templateRequest = new SendMessageTemplateRequest();
                templateRequest.setSender(wxUserId);
                templateRequest.setChatType("single");
                templateRequest.getExternalUserIdList().add(wxCustomerId);

                SendMessage.Text text = new SendMessage.Text();
                text.setContent(invitation.getMessage());
                templateRequest.setText(text);

                if (gigc != null) {
                    SendMessage.Image image = new SendMessage.Image();
                    image.setMediaId(mediaId);
                    image.setPicUrl(imageUrl);
                    templateRequest.setImage(image);
                }

                SendMessageTemplateResponse response = wechatCronHelper.sendMessageTemplate(accessToken, templateRequest);
                // Success needs both a successful response and an empty fail list.
                if (response.isSuccess() && response.getFailList().size() == 0) {
                    isSendSuccess = true;
                }
            }

            // 指定客户，更新用户数据
            JpaCriteria criteria = JpaCriteria.builder().eq("customerId", customerId).eq("groupInvitationId", groupInvitationId);
            GroupInvitationCustomer gic = groupInvitationCustomerService.select(criteria);
            // Only a customer with no row for this invitation gets one. It is marked INVITED if
            // either message succeeded, otherwise TO_BE_REMIND_USER_TO_SEND, so the reminder flow
            // can pick it up. An existing row is left unchanged.
            if (gic == null) {
                gic = new GroupInvitationCustomer();
                gic.setId(GuidGenerator.generate());
                gic.setAppId(invitation.getAppId());
                gic.setCreateTime(new Date());
                gic.setGroupInvitationId(invitation.getId());
                gic.setUserId(userId);
                gic.setCustomerId(customerId);
                gic.setIsJoin(false);
                gic.setIsInvited(false);
                gic.setStatus(isSendSuccess ? GroupInvitationCustomerStatus.INVITED.value() : GroupInvitationCustomerStatus.TO_BE_REMIND_USER_TO_SEND.value());
                groupInvitationCustomerService.insert(gic);
            }

        }
    }
}
