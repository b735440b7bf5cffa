/*
 * Imitates the WeChat Work SDK's server-API client with no network call. Each method reads
 * members, contacts and settings from WechatHost, or keeps what the program creates in this
 * object's maps, and answers from them. The access token argument is never read, unlike WeChat
 * Work, which refuses a request whose token is invalid or expired. The two static methods reach
 * the host through WechatHost.get() instead of the injected one. Work that WeChat Work does later
 * or in its client happens here only when a stub method is called: confirmMassMessage sends a
 * recorded mass message, and getTransferResult moves a transferred customer.
 */
package com.cyvedex.wechat.impl;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.qy.model.QyUserBehavior;
import com.cyvedex.exception.RestStatusException;
import com.cyvedex.wechat.model.cron.CropCorporateTagGroupResponse;
import com.cyvedex.wechat.model.cron.CropCustomerContactWayRequest;
import com.cyvedex.wechat.model.cron.CropCustomerContactWayResponse;
import com.cyvedex.wechat.model.cron.CropCustomerGroupChatRequest;
import com.cyvedex.wechat.model.cron.CropCustomerRequest;
import com.cyvedex.wechat.model.cron.CropCustomerTagEditRequest;
import com.cyvedex.wechat.model.cron.CropCustomerTagRequest;
import com.cyvedex.wechat.model.cron.CropCustomerTagResponse;
import com.cyvedex.wechat.model.cron.CropTransferCustomerRequest;
import com.cyvedex.wechat.model.cron.CropUserExternalAttrResponse;
import com.cyvedex.wechat.model.cron.CropUserRequest;
import com.cyvedex.wechat.model.cron.CropUserResponse;
import com.cyvedex.wechat.model.cron.SendGroupChatMessageRequest;
import com.cyvedex.wechat.model.cron.SendMessage;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wechat.model.cron.SendMessageResultResponse;
import com.cyvedex.wechat.model.cron.SendMessageTemplateRequest;
import com.cyvedex.wechat.model.cron.SendMessageTemplateResponse;
import com.cyvedex.wechat.model.cron.SendWelcomeMessageRequest;
import com.cyvedex.wechat.model.cron.UploadTemporaryMediaResponse;
import com.cyvedex.wechat.model.cron.external.WxExternalAttr;

import org.springframework.stereotype.Component;

/* Stand-in for the WeChat Work SDK's client of the host's server API for the corp's own apps (contact
 * ways, corp and customer tags, remarks, app messages, mass messages, welcome messages, transfers, member
 * external attributes, media). It answers from the host state (WechatHost) and keeps what the program
 * creates in memory; methods returning int return the host's errcode (0 = success). */
@Component
public class WechatCronHelper {

    public static final int OK = 0;
    public static final int INVALID_PARAMETER = 40058;
    public static final int INVALID_TAG_ID = 40068;
    public static final int INVALID_WELCOME_CODE = 41051;
    public static final int INVALID_CHAT_ID = 86003;

    /** status of a mass message: 0 not sent yet, 1 sent, 2 not sent as the customer is no longer the sender's contact */
    public static final int MSG_NOT_SENT = 0;
    public static final int MSG_SENT = 1;
    public static final int MSG_NOT_FRIEND = 2;
    /** transfer status: 1 done, 2 waiting, 5 no such transfer */
    public static final int TRANSFER_DONE = 1;
    public static final int TRANSFER_WAITING = 2;
    public static final int TRANSFER_NONE = 5;

    private final WechatHost host;

    final Map<String, CropCustomerContactWayResponse> contactWays = new ConcurrentHashMap<>();
    final Map<String, CropCorporateTagGroupResponse> tagGroups = Collections.synchronizedMap(new LinkedHashMap<>());
    /** userid|external userid -> corp tag ids */
    final Map<String, Set<String>> customerTags = new ConcurrentHashMap<>();
    /** userid|external userid -> remark */
    final Map<String, CropCustomerRequest> remarks = new ConcurrentHashMap<>();
    final List<SendMessageRequest> outbox = Collections.synchronizedList(new ArrayList<>());
    final Map<String, MassMessage> massMessages = new ConcurrentHashMap<>();
    final Map<String, SendWelcomeMessageRequest> welcomeMessages = new ConcurrentHashMap<>();
    final Map<String, CropCustomerGroupChatRequest> appChats = new ConcurrentHashMap<>();
    final List<SendGroupChatMessageRequest> appChatMessages = Collections.synchronizedList(new ArrayList<>());
    /** handover|takeover|external -> transfer */
    final Map<String, Transfer> transfers = new ConcurrentHashMap<>();
    /** userid -> external attributes set by user/update */
    final Map<String, List<WxExternalAttr>> externalAttrs = new ConcurrentHashMap<>();

    public WechatCronHelper(WechatHost host) {
        this.host = host;
    }

    // ---------------------------------------------------------------- contact ways

    /**
     * Creates a "contact me" configuration; returns its config id. The QR code opens at the stand-in's
     * path.
     */
    public String addCustomerContactWay(CropCustomerContactWayRequest request) {
        if (request.getType() == null || request.getScene() == null || request.getUser() == null || request.getUser().isEmpty()) {
            throw new RestStatusException("add_contact_way: type, scene and user are required");
        }
        CropCustomerContactWayResponse way = new CropCustomerContactWayResponse();
        way.setConfigId(host.newId("cw"));
        way.setType(request.getType());
        way.setScene(request.getScene());
        way.setState(request.getState());
        way.setUser(new ArrayList<>(request.getUser()));
        way.setQrCode(request.getScene() == 2 ? host.contactWayQrCodeUrl(way.getConfigId()) : null);
        contactWays.put(way.getConfigId(), way);
        return way.getConfigId();
    }

    public CropCustomerContactWayResponse getCustomerContactWay(String accessToken, String configId) {
        CropCustomerContactWayResponse way = configId == null ? null : contactWays.get(configId);
        if (way == null) {
            return null;
        }
        CropCustomerContactWayResponse copy = new CropCustomerContactWayResponse();
        copy.setConfigId(way.getConfigId());
        copy.setType(way.getType());
        copy.setScene(way.getScene());
        copy.setState(way.getState());
        copy.setUser(new ArrayList<>(way.getUser()));
        copy.setQrCode(way.getQrCode());
        return copy;
    }

    public void updateCustomerContactWay(CropCustomerContactWayRequest request) {
        CropCustomerContactWayResponse way = request.getConfigId() == null ? null : contactWays.get(request.getConfigId());
        if (way == null) {
            throw new RestStatusException("no such contact way: " + request.getConfigId());
        }
        if (request.getUser() != null) {
            way.setUser(new ArrayList<>(request.getUser()));
        }
        if (request.getState() != null) {
            way.setState(request.getState());
        }
    }

    public void deleteCustomerContactWay(String accessToken, String configId) {
        if (configId != null) {
            contactWays.remove(configId);
        }
    }

    /**
     * The contact way of a config id (for the QR code path).
     */
    public CropCustomerContactWayResponse contactWay(String configId) {
        return configId == null ? null : contactWays.get(configId);
    }

    // ---------------------------------------------------------------- messages

    /**
     * App message to a member; kept in the outbox.
     */
    public int sendMessage(String accessToken, SendMessageRequest request) {
        // Only touser counts as a target here, so a request aimed only at departments or tags gets
        // INVALID_PARAMETER. WeChat Work accepts a message that has any one of touser, toparty or
        // totag.
        if (request.getToUser() == null || request.getToUser().isEmpty() || request.getMsgType() == null) {
            return INVALID_PARAMETER;
        }
        // the host keeps what it was sent, not the caller's object (callers reuse one request per recipient)
        SendMessageRequest sent = new SendMessageRequest();
        sent.setToUser(request.getToUser());
        sent.setAgentId(request.getAgentId());
        sent.setSafe(request.getSafe());
        sent.setMsgType(request.getMsgType());
        if (request.getText() != null) {
            SendMessageRequest.Text text = new SendMessageRequest.Text();
            text.setContent(request.getText().getContent());
            sent.setText(text);
        }
        outbox.add(sent);
        return OK;
    }

    public List<SendMessageRequest> getOutbox() {
        return new ArrayList<>(outbox);
    }

    /**
     * Mass message to customers ("single") or to the sender's customer groups ("group"). Customers who are
     * not the sender's contacts go to the fail list; the message is recorded with its recipients, not sent
     * until the sender confirms it (see confirmMassMessage).
     */
    public SendMessageTemplateResponse sendMessageTemplate(String accessToken, SendMessageTemplateRequest request) {
        SendMessageTemplateResponse response = new SendMessageTemplateResponse();
        String sender = request.getSender();
        boolean group = "group".equals(request.getChatType());
        List<String> recipients = new ArrayList<>();
        if (group) {
            recipients.addAll(host.groupChatsOf(sender));
        } else {
            Map<String, Long> own = sender == null ? Collections.emptyMap() : host.contactsOf(sender);
            for (String id : request.getExternalUserIdList() == null ? Collections.<String>emptyList() : request.getExternalUserIdList()) {
                if (own.containsKey(id)) {
                    recipients.add(id);
                } else {
                    response.getFailList().add(id);
                }
            }
        }
        if (sender == null || host.member(sender) == null) {
            response.setErrorMessage("invalid sender: " + sender);
            return response;
        }
        if (recipients.isEmpty()) {
            response.setErrorMessage("no valid recipient");
            return response;
        }
        MassMessage message = new MassMessage();
        message.msgId = host.newId("msg");
        message.sender = sender;
        message.chatType = group ? "group" : "single";
        message.request = request;
        for (String id : recipients) {
            message.status.put(id, MSG_NOT_SENT);
        }
        massMessages.put(message.msgId, message);
        response.setSuccess(true);
        response.setMessageId(message.msgId);
        return response;
    }

    /**
     * The sender confirms a mass message in the client: every recipient is then sent, but a customer who is no
     * longer the sender's contact. Returns false for an unknown message.
     */
    public boolean confirmMassMessage(String msgId) {
        MassMessage message = msgId == null ? null : massMessages.get(msgId);
        if (message == null) {
            return false;
        }
        message.sendTime = System.currentTimeMillis() / 1000;
        Map<String, Long> own = host.contactsOf(message.sender);
        // Stands in for the member's confirmation in the WeChat Work client, which no server call
        // can make. A group message counts as sent to every chat. A single message counts as sent
        // only to customers who are still the sender's contacts when it is confirmed, and the
        // others get MSG_NOT_FRIEND. WeChat Work can report further failure statuses, which this
        // stub never gives.
        message.status.replaceAll((k, v) -> "group".equals(message.chatType) || own.containsKey(k) ? MSG_SENT : MSG_NOT_FRIEND);
        return true;
    }

    public List<SendMessageResultResponse> getGroupMsgSendResult(String accessToken, String msgId, String senderUserId) {
        List<SendMessageResultResponse> list = new ArrayList<>();
        MassMessage message = msgId == null ? null : massMessages.get(msgId);
        if (message == null || (senderUserId != null && !senderUserId.equals(message.sender))) {
            return list;
        }
        for (Map.Entry<String, Integer> e : message.status.entrySet()) {
            SendMessageResultResponse r = new SendMessageResultResponse();
            if ("group".equals(message.chatType)) {
                r.setChatId(e.getKey());
            } else {
                r.setExternalUserId(e.getKey());
            }
            r.setUserId(message.sender);
            r.setStatus(e.getValue());
            r.setSendTime(e.getValue() == MSG_SENT ? message.sendTime : null);
            list.add(r);
        }
        return list;
    }

    /**
     * Welcome message for a welcome code of an add-contact event; a code is good for one message.
     */
    public int sendWelcomeMessage(String accessToken, SendWelcomeMessageRequest request) {
        String code = request.getWelcomeCode();
        // A welcome code is refused here only after it has been used once. WeChat Work also lets a
        // welcome code lapse about 20 seconds after the add-contact event, and this stub never
        // does.
        if (code == null || code.isEmpty() || welcomeMessages.containsKey(code)) {
            return INVALID_WELCOME_CODE;
        }
        boolean hasText = request.getText() != null && request.getText().getContent() != null && !request.getText().getContent().isEmpty();
        if (!hasText && request.getImage() == null && request.getLink() == null && request.getMiniprogram() == null) {
            return INVALID_PARAMETER;
        }
        welcomeMessages.put(code, request);
        return OK;
    }

    public SendMessage welcomeMessage(String welcomeCode) {
        return welcomeCode == null ? null : welcomeMessages.get(welcomeCode);
    }

    // ---------------------------------------------------------------- customers

    public int updateCustomerRemark(String accessToken, CropCustomerRequest request) {
        if (request.getUserId() == null || request.getExternalUserId() == null) {
            return INVALID_PARAMETER;
        }
        remarks.put(request.getUserId() + "|" + request.getExternalUserId(), request);
        return OK;
    }

    public CropCustomerRequest remark(String userId, String externalUserId) {
        return remarks.get(userId + "|" + externalUserId);
    }

    public void editCustomerTag(String accessToken, CropCustomerTagEditRequest request) {
        Set<String> tags = customerTags.computeIfAbsent(request.getUserId() + "|" + request.getExternalUserId(),
                k -> Collections.synchronizedSet(new LinkedHashSet<>()));
        if (request.getAddList() != null) {
            tags.addAll(request.getAddList());
        }
        if (request.getRemoveList() != null) {
            tags.removeAll(request.getRemoveList());
        }
    }

    public Set<String> customerTags(String userId, String externalUserId) {
        Set<String> tags = customerTags.get(userId + "|" + externalUserId);
        return tags == null ? Collections.emptySet() : new LinkedHashSet<>(tags);
    }

    /**
     * Every external userid of the member's customers.
     */
    public static List<String> getUserCustomer(String accessToken, String userId) {
        return new ArrayList<>(WechatHost.get().contactsOf(userId).keySet());
    }

    /**
     * The member's contacts added, contacts lost and friend requests on the day (yyyy-MM-dd).
     */
    public static QyUserBehavior getUserBehaviorData(String accessToken, String userId, String day) {
        WechatHost host = WechatHost.get();
        int add = 0;
        for (Long time : host.contactsOf(userId).values()) {
            if (day.equals(WechatHost.day(time))) {
                add++;
            }
        }
        int deleted = 0;
        synchronized (host.lost) {
            for (JSONObject e : host.lost) {
                if (userId.equals(e.getString("userid")) && day.equals(WechatHost.day(e.getLongValue("time")))) {
                    deleted++;
                }
            }
        }
        int request = 0;
        synchronized (host.requests) {
            for (JSONObject e : host.requests) {
                if (userId.equals(e.getString("userid")) && day.equals(WechatHost.day(e.getLongValue("time")))) {
                    request++;
                }
            }
        }
        QyUserBehavior behavior = new QyUserBehavior();
        behavior.setAdd(add);
        behavior.setDeleted(deleted);
        behavior.setRequest(request);
        return behavior;
    }

    // ---------------------------------------------------------------- corp tags

    /**
     * Adds tags to a group (a new group when groupId is empty; the group of that name when one exists).
     * Tags whose name the group has already come back as they are.
     */
    public CropCustomerTagResponse addCropTag(CropCustomerTagRequest request) {
        long now = System.currentTimeMillis() / 1000;
        CropCorporateTagGroupResponse group;
        synchronized (tagGroups) {
            group = request.getGroupId() == null || request.getGroupId().isEmpty() ? null : tagGroups.get(request.getGroupId());
            if (group == null && request.getGroupId() != null && !request.getGroupId().isEmpty()) {
                throw new RestStatusException("no such tag group: " + request.getGroupId());
            }
            if (group == null) {
                for (CropCorporateTagGroupResponse g : tagGroups.values()) {
                    if (g.getName().equals(request.getGroupName())) {
                        group = g;
                    }
                }
            }
            if (group == null) {
                if (request.getGroupName() == null || request.getGroupName().isEmpty()) {
                    throw new RestStatusException("a new tag group needs a name");
                }
                group = new CropCorporateTagGroupResponse();
                group.setId(host.newId("et"));
                group.setName(request.getGroupName());
                group.setCreateTime(request.getCreateTime() == null ? now : request.getCreateTime());
                group.setOrder(request.getOrder() == null ? 0L : request.getOrder());
                tagGroups.put(group.getId(), group);
            }
        }
        CropCustomerTagResponse response = new CropCustomerTagResponse();
        response.setGroupId(group.getId());
        response.setGroupName(group.getName());
        response.setCreateTime(group.getCreateTime());
        response.setOrder(group.getOrder());
        synchronized (group) {
            for (CropCustomerTagRequest.Tag wanted : request.getTagList() == null ? Collections.<CropCustomerTagRequest.Tag>emptyList() : request.getTagList()) {
                CropCorporateTagGroupResponse.Tag tag = null;
                for (CropCorporateTagGroupResponse.Tag t : group.getTagList()) {
                    if (t.getName().equals(wanted.getName())) {
                        tag = t;
                    }
                }
                if (tag == null) {
                    tag = new CropCorporateTagGroupResponse.Tag();
                    tag.setId(host.newId("et"));
                    tag.setName(wanted.getName());
                    tag.setCreateTime(wanted.getCreateTime() == null ? now : wanted.getCreateTime());
                    tag.setOrder(wanted.getOrder() == null ? 0L : wanted.getOrder());
                    group.getTagList().add(tag);
                }
                CropCustomerTagResponse.Tag out = new CropCustomerTagResponse.Tag();
                out.setId(tag.getId());
                out.setName(tag.getName());
                out.setCreateTime(tag.getCreateTime());
                out.setOrder(tag.getOrder());
                response.getTagList().add(out);
            }
        }
        return response;
    }

    /**
     * Renames/reorders the group or tag of the id.
     */
    public int editCropTag(String accessToken, String id, String name, Long order) {
        synchronized (tagGroups) {
            for (CropCorporateTagGroupResponse group : tagGroups.values()) {
                if (group.getId().equals(id)) {
                    if (name != null) {
                        group.setName(name);
                    }
                    if (order != null) {
                        group.setOrder(order);
                    }
                    return OK;
                }
                for (CropCorporateTagGroupResponse.Tag tag : group.getTagList()) {
                    if (tag.getId().equals(id)) {
                        if (name != null) {
                            tag.setName(name);
                        }
                        if (order != null) {
                            tag.setOrder(order);
                        }
                        return OK;
                    }
                }
            }
        }
        return INVALID_TAG_ID;
    }

    /**
     * Deletes the tags and groups; a group left without tags goes too, as on the host.
     */
    public int delCropTag(String accessToken, List<String> tagIds, List<String> groupIds) {
        if ((tagIds == null || tagIds.isEmpty()) && (groupIds == null || groupIds.isEmpty())) {
            return INVALID_PARAMETER;
        }
        synchronized (tagGroups) {
            if (groupIds != null) {
                groupIds.forEach(tagGroups::remove);
            }
            if (tagIds != null) {
                tagGroups.values().forEach(g -> g.getTagList().removeIf(t -> tagIds.contains(t.getId())));
                tagGroups.values().removeIf(g -> g.getTagList().isEmpty());
            }
        }
        return OK;
    }

    /**
     * Every group with its tags; with tag ids, only those tags and their groups.
     */
    public List<CropCorporateTagGroupResponse> listCropTag(String accessToken, List<String> tagIds) {
        List<CropCorporateTagGroupResponse> list = new ArrayList<>();
        synchronized (tagGroups) {
            for (CropCorporateTagGroupResponse group : tagGroups.values()) {
                CropCorporateTagGroupResponse copy = new CropCorporateTagGroupResponse();
                copy.setId(group.getId());
                copy.setName(group.getName());
                copy.setCreateTime(group.getCreateTime());
                copy.setOrder(group.getOrder());
                for (CropCorporateTagGroupResponse.Tag tag : group.getTagList()) {
                    if (tagIds == null || tagIds.contains(tag.getId())) {
                        CropCorporateTagGroupResponse.Tag t = new CropCorporateTagGroupResponse.Tag();
                        t.setId(tag.getId());
                        t.setName(tag.getName());
                        t.setCreateTime(tag.getCreateTime());
                        t.setOrder(tag.getOrder());
                        copy.getTagList().add(t);
                    }
                }
                if (tagIds == null || !copy.getTagList().isEmpty()) {
                    list.add(copy);
                }
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- transfers

    /**
     * Hands the customer over to another member; the customer is moved once the wait of the setting
     * wechat.stub.transfer-wait-seconds (default 0) has passed, when the result is asked for.
     */
    public int transferUser(CropTransferCustomerRequest request) {
        if (request.getHandoverUserid() == null || request.getTakeoverUserid() == null || request.getExternalUserid() == null) {
            return INVALID_PARAMETER;
        }
        Transfer transfer = new Transfer();
        transfer.handover = request.getHandoverUserid();
        transfer.takeover = request.getTakeoverUserid();
        transfer.external = request.getExternalUserid();
        transfer.time = System.currentTimeMillis();
        transfers.put(transferKey(request), transfer);
        return OK;
    }

    public Integer getTransferResult(CropTransferCustomerRequest request) {
        Transfer transfer = transfers.get(transferKey(request));
        if (transfer == null) {
            return TRANSFER_NONE;
        }
        synchronized (transfer) {
            // WeChat Work hands a customer over about 24 hours after the request and lets the
            // customer refuse, which gives status 3. Here the wait comes from the setting instead.
            // With the default of 0, the first result query finishes the transfer, and no refusal
            // status is ever produced.
            long wait = Long.parseLong(host.setting("wechat.stub.transfer-wait-seconds", "0")) * 1000;
            if (transfer.status == TRANSFER_WAITING && System.currentTimeMillis() - transfer.time >= wait) {
                // The move happens lazily, inside this query, and under the transfer's lock so
                // that two queries cannot move the customer twice. A loss is recorded for the
                // handover member only if the customer was one of that member's contacts. Example:
                // with a wait of 60 seconds, a query made 30 seconds after transferUser returns
                // TRANSFER_WAITING, and a query made 60 or more seconds after it moves the
                // customer and returns TRANSFER_DONE.
                Long added = host.contactsOf(transfer.handover).remove(transfer.external);
                host.contactsOf(transfer.takeover).put(transfer.external, System.currentTimeMillis());
                if (added != null) {
                    host.lost.add(new JSONObject().fluentPut("userid", transfer.handover)
                            .fluentPut("external_userid", transfer.external).fluentPut("time", System.currentTimeMillis()));
                }
                transfer.status = TRANSFER_DONE;
            }
            return transfer.status;
        }
    }

    private static String transferKey(CropTransferCustomerRequest r) {
        return r.getHandoverUserid() + "|" + r.getTakeoverUserid() + "|" + r.getExternalUserid();
    }

    // ---------------------------------------------------------------- members

    /**
     * Sets the member's external attributes.
     */
    public void updateUser(String accessToken, CropUserRequest request) {
        if (request.getUserId() == null) {
            throw new RestStatusException("userid is required");
        }
        if (request.getWxExternalProfile() != null && request.getWxExternalProfile().getExternalAttrs() != null) {
            externalAttrs.put(request.getUserId(), new ArrayList<>(request.getWxExternalProfile().getExternalAttrs()));
        }
    }

    public CropUserResponse getUser(String accessToken, String userId) {
        JSONObject member = host.member(userId);
        CropUserResponse response = new CropUserResponse();
        response.setUserId(userId);
        response.setName(member == null ? null : member.getString("name"));
        for (WxExternalAttr attr : externalAttrsOf(userId)) {
            CropUserExternalAttrResponse out = new CropUserExternalAttrResponse();
            out.setType(attr.getType());
            out.setName(attr.getName());
            if (attr.getText() != null) {
                out.setValue(attr.getText().getValue());
            } else if (attr.getWeb() != null) {
                out.setValue(attr.getWeb().getUrl());
            } else if (attr.getMiniProgram() != null) {
                out.setValue(attr.getMiniProgram().getPagePath());
            }
            response.getUserAttrList().add(out);
        }
        return response;
    }

    /**
     * The member's external attributes: those set by updateUser, else those of the data file.
     */
    public List<WxExternalAttr> externalAttrsOf(String userId) {
        List<WxExternalAttr> attrs = externalAttrs.get(userId);
        if (attrs != null) {
            return attrs;
        }
        JSONObject member = host.member(userId);
        JSONObject profile = member == null ? null : member.getJSONObject("external_profile");
        if (profile == null || profile.getJSONArray("external_attr") == null) {
            return Collections.emptyList();
        }
        return profile.getJSONArray("external_attr").toJavaList(WxExternalAttr.class);
    }

    // ---------------------------------------------------------------- media

    /**
     * Uploads the image at the URL and returns its permanent URL.
     */
    public String uploadImage(String accessToken, String fileName, String fileUrl) {
        try (InputStream in = new URL(fileUrl).openStream()) {
            WechatHost.Media media = host.saveMedia("image", fileName, in.readAllBytes());
            return host.mediaUrl(media.getId());
        } catch (IOException e) {
            throw new RestStatusException("image upload failed: " + e.getMessage());
        }
    }

    /**
     * Uploads the local file as temporary media of the type (image, video, file).
     */
    public UploadTemporaryMediaResponse uploadTemporaryMedia(String accessToken, String type, String fileName, String localPath) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(Paths.get(localPath));
        } catch (IOException e) {
            throw new RestStatusException("media upload failed: " + e.getMessage());
        }
        WechatHost.Media media = host.saveMedia(type, fileName, bytes);
        UploadTemporaryMediaResponse response = new UploadTemporaryMediaResponse();
        response.setType(type);
        response.setMediaId(media.getId());
        response.setCreatedAt(media.getCreatedAt() / 1000);
        return response;
    }

    // ---------------------------------------------------------------- app chats

    /**
     * Creates an app group chat; returns its chat id.
     */
    public String createGroupChat(String accessToken, CropCustomerGroupChatRequest request) {
        if (request.getUserList() == null || request.getUserList().size() < 2) {
            throw new RestStatusException("a group chat needs at least 2 members");
        }
        String chatId = request.getChatId() == null || request.getChatId().isEmpty() ? host.newId("chat") : request.getChatId();
        request.setChatId(chatId);
        appChats.put(chatId, request);
        return chatId;
    }

    public Integer sendGroupChatMessage(String accessToken, SendGroupChatMessageRequest request) {
        if (request.getChatId() == null || !appChats.containsKey(request.getChatId())) {
            return INVALID_CHAT_ID;
        }
        appChatMessages.add(request);
        return OK;
    }

    /** A mass message recorded by sendMessageTemplate. */
    static class MassMessage {
        String msgId;
        String sender;
        String chatType;
        SendMessageTemplateRequest request;
        Long sendTime;
        final Map<String, Integer> status = Collections.synchronizedMap(new LinkedHashMap<>());
    }

    /** A customer transfer recorded by transferUser. */
    static class Transfer {
        String handover;
        String takeover;
        String external;
        long time;
        int status = TRANSFER_WAITING;
    }
}
