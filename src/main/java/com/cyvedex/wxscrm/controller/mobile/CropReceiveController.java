/*
 * Receives enterprise WeChat callback pushes for corps and turns them into local customer, group
 * chat, member and auto-reply updates. GET requests are answered by verifying the signature and
 * echoing back the decrypted echostr. POST requests are first dropped if their timestamp and nonce
 * were already seen. The rest are decrypted, with the corp's tenant stored as request attributes
 * along the way, then parsed from XML into a map and dispatched by Event and ChangeType. When the
 * dispatch produces reply XML, it is encrypted with the configured token and key; otherwise the
 * body is the plain text "success".
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.InterfaceDispatcher;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.wechat.api.IWechatQySuite;
import com.cyvedex.wechat.encrypt.AesException;
import com.cyvedex.wechat.encrypt.WXBizMsgCrypt;
import com.cyvedex.wechat.model.cron.SendWelcomeMessageRequest;
import com.cyvedex.wechat.support.WechatMessageReceiveControllerSupport;
import com.cyvedex.wechat.util.XmlUtil;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerTransfer;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.service.crop.CustomerAddEventService;
import com.cyvedex.wx.service.crop.CustomerFirstAddEventService;
import com.cyvedex.wx.service.crop.CustomerUserContactRelationshipService;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupChatService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropCustomerTransferService;
import com.cyvedex.wx.service.crop.WxCropDeptService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.FriendCancel;
import com.cyvedex.wxscrm.domain.KnowledgeAnswer;
import com.cyvedex.wxscrm.enums.CropReceiveEvent;
import com.cyvedex.wxscrm.enums.MaterialType;
import com.cyvedex.wxscrm.hook.CustomerAddHook;
import com.cyvedex.wxscrm.service.ChangeExternalChatService;
import com.cyvedex.wxscrm.service.CustomerBelongBehaviorTagService;
import com.cyvedex.wxscrm.service.CustomerFollowUserReceiveHandlerService;
import com.cyvedex.wxscrm.service.DynamicQrcodeService;
import com.cyvedex.wxscrm.service.FriendCancelService;
import com.cyvedex.wxscrm.service.GroupInvitationService;
import com.cyvedex.wxscrm.service.HighSeasPoolCustomerService;
import com.cyvedex.wxscrm.service.KnowledgeAnswerService;
import com.cyvedex.wxscrm.service.SellQrcodeService;
import com.cyvedex.wxscrm.service.WelcomeService;
import com.cyvedex.wxscrm.service.clue.CustomerClueService;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.data.redis.support.atomic.RedisAtomicLong;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Spring MVC controller that overrides the receive hooks of WechatMessageReceiveControllerSupport,
 * so decryption, tenant resolution and reply encryption all follow this class's rules.
 */
@Controller
public class CropReceiveController extends WechatMessageReceiveControllerSupport {
    private static final Logger log = LoggerFactory.getLogger(CropReceiveController.class);
    // 企业微信回调参数 设置
    static final String CROP_SIGNATURE_TOKEN = "crop.signature.token";
    /**
     * Property name of the AES encoding key read by getEncodingKey, used together with the token
     * property for decrypting, encrypting and URL verification.
     */
    static final String CROP_SIGNATURE_KEY = "crop.signature.key";
    //二维码扫码事件默认前缀固定
    static final String CHANNEL = "channel_";

    //自动建群事件
    static final String AUTO_CHAT = "auto_chat_";
    /**
     * Used as the TTL of the per customer and member add counter, so a repeat arriving after the
     * key has expired is processed again as a fresh add.
     */
    private final static long EXPIRE_TIME = 5; // 重复事件回调时排除在几秒

    @Autowired
    private KnowledgeAnswerService knowledgeAnswerService;
    @Autowired
    private WxAppService wxAppService;
    @Autowired
    private FileServerService fileServerService;

    @Autowired
    private Environment env;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private WelcomeService welcomeService;
    @Autowired
    private WxCropUserService wxCropUserService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WxCropCustomerService wxCropCustomerService;
    @Autowired
    private FriendCancelService friendCancelService;
    @Autowired
    private DynamicQrcodeService dynamicQrcodeService;
    @Autowired
    private CustomerBelongBehaviorTagService customerBelongBehaviorTagService;
    @Autowired
    private HighSeasPoolCustomerService poolCustomerService;
    @Autowired
    private WxCropDeptService wxCropDeptService;
    @Autowired
    private WxCropCustomerTransferService transferService;
    @Autowired
    private SellQrcodeService sellQrcodeService;
    @Autowired
    private CustomerFollowUserReceiveHandlerService customerFollowUserReceiveHandlerService;

    @Autowired
    private CustomerFirstAddEventService customerFirstAddEventService;

    @Autowired
    private CustomerAddEventService customerAddEventService;
    /**
     * Two AuthenticationUser fields are injected: this one is read only in the SUB_SCRIBE branch,
     * and authUser everywhere else in handlePostXml.
     */
    @Autowired
    private AuthenticationUser authenticationUser;
    @Autowired
    protected AuthenticationUser authUser;
    @Autowired
    protected WxCropCustomerGroupChatService wxCropCustomerGroupChatService;

    @Autowired
    protected ChangeExternalChatService changeExternalChatService;

    @Autowired
    protected GroupInvitationService groupInvitationService;

    @Autowired
    private IWechatQySuite wechatQySuite;

    /**
     * Supplies the connection factory for both Redis counters: the add-event window in
     * handlePostXml and the push deduplication in eventIsRepeat.
     */
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Autowired
    private CustomerUserContactRelationshipService customerUserContactRelationshipService;
    @Autowired
    private CustomerClueService customerClueService;

    /**
     * Single callback endpoint. POST goes to doPost with a null app id, because the tenant is
     * resolved later from the decrypted message's ToUserName. Every other method goes to
     * receiveToVerify, which only writes a body for GET.
     */
    @RequestMapping("/api/v1/crop/receive")
    public void receive(HttpServletRequest request, HttpServletResponse response) throws AesException {
        String method = request.getMethod();
        if(StringUtil.equalsIgnoreCase(method, "POST")) {
            doPost(null, request, response);
        } else {
            receiveToVerify(request, response);
        }
    }

    /**
     * The order matters: deduplication runs before decryption, so a retried push is discarded
     * without being read. Returns that skip writing, for duplicates or an undecryptable body,
     * leave the response body empty. Any exception is logged and swallowed, so whatever was
     * already written stays as the response.
     */
    @Override
    protected void doPost(String wxAppId, HttpServletRequest request, HttpServletResponse response) {
        try {
            String timestamp = request.getParameter("timestamp");
            String nonce = request.getParameter("nonce");
            if (eventIsRepeat(timestamp, nonce)){
                log.error("事件重复，舍弃，timestamp={},nonce={}", timestamp, nonce);
                return;
            }
            // A null result means the body lacked Encrypt or msg_signature, or decryption threw;
            // in both cases nothing is written.
            String wxMsgXml = componentDecryptMsg(request);
            log.error("解密微信请求post过来的数据并解析成XML -> {}", wxMsgXml);
            if (wxMsgXml == null) {
                return;
            }
            Map<String, String> msg = XmlUtil.toMap(wxMsgXml);
            String returnXml = handlePostXml(msg);
            // handlePostXml returns XML only for a keyword reply, so every event branch ends up
            // here and is acknowledged with "success".
            if(returnXml == null
                    || StringUtils.equalsIgnoreCase(returnXml, "nothing")
                    || StringUtils.equalsIgnoreCase(returnXml, "exception")) {
                PrintWriter pw = response.getWriter();
                pw.println("success");
                return;
            }
            // The component app id comes from the inherited access-token helper. The reply reuses
            // the request's own timestamp and nonce when it is encrypted.
            String componentAppId = wechatComponentAccessTokenHelper.getComponentAppId();
            returnXml = WXBizMsgCrypt.encryptMsg(componentAppId, getCheckToken(), getEncodingKey(), returnXml, timestamp, nonce);
            response.setContentType("text/html;charset=UTF-8");
            PrintWriter pw = response.getWriter();
            pw.println(returnXml);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Reads every field up front from the decrypted map, where absent tags are null. It then
     * branches on Event, and for external-contact changes on ChangeType. It returns reply XML only
     * from the keyword branch, and null for every event, including an add dropped as a repeat.
     */
    private String handlePostXml(Map<String, String> msg) {
        String returnXml = null;
        String content = msg.get("Content");
        String fromUserName = msg.get("FromUserName");
        String toUserName = msg.get("ToUserName");
        String event = msg.get("Event");
        String changeType = msg.get("ChangeType");
        String userId = msg.get("UserID");
        String externalUserId = msg.get("ExternalUserID");
        String createTime = msg.get("CreateTime");
        // appId is the tenant of the corp the message came for (set on the request by componentDecryptMsg).
        String appId = authUser.getAppId();
        String welcomeCode = msg.get("WelcomeCode");

        log.error("企业微信接口回调  -> {} ", SimpleJackson.toJson(msg));

        // 客户联系变更回调
        if (StringUtils.equals(event, CropReceiveEvent.CHANGE_EXTERNAL_CONTACT.value())) {
            // The member record decides the tenant: a known member's own appId is used to find the
            // contact app, and an unknown member falls back to the request's appId.
            WxCropUser user = wxCropUserService.selectByUserId(userId);

            CropApp cropApp = cropAppService.selectContact(user != null ? user.getAppId() : appId);
            String accessToken = cropWxService.getCropAccessToken(cropApp);

            /********************************** start 避免 add_external_contact 事件重复请求 *********************************/
            if (StringUtils.equals(changeType, "add_external_contact") || StringUtils.equals(changeType, "add_half_external_contact")) {
                // 从redis取出 externalUserId 为 key 的计数器，原子加 1 ，返回自增前的值
                String redisKey = "add_customer_" + externalUserId + "_" + userId;
                // The counter is keyed by the external user id and the member id, within a 5 second
                // window. A repeat of the same member's add inside that window is dropped along
                // with every step below.
                RedisAtomicLong counter = new RedisAtomicLong(redisKey,
                        simpleRedisTemplate.getRedisTemplate().getConnectionFactory());

                // getAndIncrement returns the value before the increment. The first callback for a
                // customer and member pair therefore sees 0, and any repeat in the window sees 1
                // or more.
                Long value = counter.getAndIncrement();
                // 第一次增加 设置 key 存在时间
                if (value == 0) {
                    // The TTL is set only on the first increment, so the window starts at the
                    // first arrival and repeats do not extend it. For example, a first call at 0s
                    // gets 0 and sets the 5 second TTL. A repeat at 3s gets 1 and is dropped. A
                    // call at 6s finds the key gone and gets 0 again.
                    counter.expire(EXPIRE_TIME, TimeUnit.SECONDS);
                }

                // 5 秒内重复回调的事件不处理
                if (value > 0) {
                    log.error("在 {} 秒内重复回调 客户  -> {}，不做处理", EXPIRE_TIME, externalUserId);
                    // Returning here also skips the customer refresh below, so a dropped repeat
                    // leaves no trace beyond the counter.
                    return null;
                }
            }
            /*********************************** end 避免 add_external_contact 事件重复请求 **********************************/

            // 刷新客户信息
            List<WxCropCustomer> customerList = wxCropCustomerService.refresh(accessToken, cropApp.getCropId(),
                    externalUserId, userId);
            // 添加客户事件
            if (StringUtils.equals(changeType, "add_external_contact")
                    || StringUtils.equals(changeType, "add_half_external_contact")) {
                // 此事件会唤醒欢迎语
                String state = msg.get("State");
                log.error("添加客户事件回调，welcomeCode -> {}，state -> {}, wxUserId -> {}, externalUserId -> {} ", welcomeCode, state, userId, externalUserId);

                // 通知所有 CustomerAddHook 实现
                InterfaceDispatcher.builder().collect(CustomerAddHook.class)
                        .forEach(e -> e.addCustomer(appId, externalUserId, userId));

                customerUserContactRelationshipService.saveRelationshipAsync(appId, userId, externalUserId);
                // isNew is the first-add result for this corp, customer and member; it is passed
                // only to the sell-code tagging below.
                Boolean isNew = customerFirstAddEventService.saveIfNotExistAsync(cropApp.getCropId(), externalUserId, userId);
                // 更新公海池数据
                poolCustomerService.updateTransfer(externalUserId);
                // 如果是流失领取客户，删除
                poolCustomerService.deleteClaim(externalUserId, userId);

                // Each of the two add change types records its event through its own service
                // method; exactly one of these two branches runs.
                if (StringUtils.equals(changeType, "add_external_contact")) {
                    customerAddEventService.saveUserAddCustomerAsync(cropApp.getCropId(), appId, externalUserId, userId);
                }

                if (StringUtils.equals(changeType, "add_half_external_contact")) {
                    customerAddEventService.saveCustomerAddUserAsync(cropApp.getCropId(), appId, externalUserId, userId);
                }

                // The first refreshed customer supplies the name used in every welcome message and
                // the record passed to the follow handlers.
                WxCropCustomer customer = customerList.get(0);
                SendWelcomeMessageRequest messageRequest = new SendWelcomeMessageRequest();
                messageRequest.setWelcomeCode(welcomeCode);
                String channelId = null;
                // Routing by the State prefix. "channel_42" gives stateId and channelId "42" and
                // applies the dynamic-code tags. "sell_7" gives stateId "7", applies the sell-code
                // tags and sends the member's welcome. Any other non-blank state not starting with
                // auto_chat_ keeps stateId as "". All three cases then reach
                // dynamicQrcodeService.send.
                if (StringUtils.isNotBlank(state) && !StringUtils.startsWith(state, AUTO_CHAT)) {
                    String stateId = "";
                    if (StringUtils.startsWith(state, CHANNEL)) {
                        // 动态群码
                        stateId = state.substring(CHANNEL.length());
                        channelId = stateId;
                        // 设置标签
                        customerBelongBehaviorTagService.insertTagAndItemByDynamicQrcode(stateId, externalUserId, userId);
                    } else if (StringUtils.startsWith(state,"sell_")) {
                        // 售卖活码（群活码）
                        stateId = state.substring("sell_"
                        	.length());
                        sellQrcodeService.addBehaviorTag(user.getAppId(), stateId, externalUserId, userId, isNew);
                        welcomeService.send(accessToken, welcomeCode, user.getId(), user.getName(), customer.getName());;
                    }
                    try {
                        // Failures here are printed and ignored, so the follow record and clue
                        // conversion below still run.
                        dynamicQrcodeService.send(stateId, welcomeCode, user.getId(), userId, externalUserId, user.getName(), customer.getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (StringUtils.isNotBlank(state) && StringUtils.startsWith(state, AUTO_CHAT)) {
                    // 自动建群时的欢迎语
                    String stateId = state.substring(AUTO_CHAT.length());
                    // For "auto_chat_15", the group invitation handler receives stateId "15"
                    // together with the customer's and member's ids.
                    groupInvitationService.handle(welcomeCode, stateId, customer.getExternalUserId(), customer.getId(), user.getUserId(), user.getId());
                } else if (user != null) {
                    // 员工活码的欢迎语
                    welcomeService.send(accessToken, welcomeCode, user.getId(), user.getName(), customer.getName());
                }
                // channelId is non-null only for channel_ states, so only those records carry a
                // channel.
                if (user != null) {
                    customerFollowUserReceiveHandlerService.addCustomerRecord(customer, user, channelId);
                    // 从线索转换为客户
                    customerClueService.transferClueToCustomer(externalUserId, user.getId(), appId);
                }
            }
            // 成员删除客户事件
            else if(StringUtils.equals(changeType, "del_external_contact")) {
                // A member removing a customer is stored with insert under direction
                // "user-delete-customer". The customer-side case below goes through cancelFriend
                // instead. A missing or non-numeric CreateTime makes Long.valueOf throw, which
                // doPost catches and logs, skipping the rest of this branch.
                FriendCancel cancel = new FriendCancel();
                cancel.setUserId(userId);
                cancel.setCustomerId(externalUserId);
                cancel.setDeleteTime(Long.valueOf(createTime));
                cancel.setDirection("user-delete-customer");
                friendCancelService.insert(cancel);

                customerUserContactRelationshipService.deleteRelationshipAsync(appId, userId, externalUserId);
                poolCustomerService.updateTransfer(externalUserId);
                if (user != null) {
                    // The boolean tells the follow handler which side removed the contact: true
                    // here for the member, false in the del_follow_user branch.
                    customerFollowUserReceiveHandlerService.handle(externalUserId, user, true);
                }
            }
            // 客户删除成员事件
            else if (StringUtils.equals(changeType, "del_follow_user")) {
                FriendCancel cancel = new FriendCancel();
                cancel.setUserId(userId);
                cancel.setCustomerId(externalUserId);
                cancel.setDeleteTime(Long.valueOf(createTime));
                cancel.setDirection("customer-delete-user");
                friendCancelService.cancelFriend(cancel);

                customerUserContactRelationshipService.deleteRelationshipAsync(appId, userId, externalUserId);
                // Unlike the member-side delete, this removes the pool entry for the customer
                // instead of updating its transfer.
                poolCustomerService.deleteByCustIdAndUserId(externalUserId);
                if (user != null) {
                    customerFollowUserReceiveHandlerService.handle(externalUserId, user, false);
                }
            }
            // 客户公海池转移会话存档审批通过
            else if (StringUtil.equals(changeType, "msg_audit_approved")) {
                // Acts only when a transfer that is still allocating exists for this member and
                // customer. It updates the transfer record and then sets the pool customer's
                // follower to the transfer's target user.
                WxCropCustomerTransfer transfer = transferService.selectAllocatingCustomer(userId, externalUserId);
                if (transfer != null) {
                    // 更新 移交状态
                    transferService.updateTransferCustomer(transfer);
                    // 更新公海池客户 跟进人
                    poolCustomerService.updatePoolCustomer(transfer.getResourceId(),transfer.getAimsUserId());
                }
            }
            else if (StringUtil.equals(changeType, "transfer_fail")) {
                // The failure reason from the push is stored on the transfer, which is marked
                // "failure" before the pool is told the claim failed.
                String failReason = msg.get("FailReason");
                WxCropCustomerTransfer transfer = transferService.selectAllocatingCustomer(userId, externalUserId);
                if (transfer != null) {
                    transfer.setStatus("failure");
                    transfer.setReason(failReason);
                    transferService.updateSelective(transfer);

                    poolCustomerService.failureReceive(transfer);
                }
            }
        }
        // 客户群变更请求
        else if (StringUtils.equals(event, CropReceiveEvent.CHANGE_EXTERNAL_CHAT.value())) {
            log.error("客户群变更");
            String chatId = msg.get("ChatId");
            // Only the ChatId is passed on; this branch does not read ChangeType.
            changeExternalChatService.handle(chatId);
        }
        else if (StringUtils.equals(event, CropReceiveEvent.CHANGE_CONTACT.value())) {
            //TODO 保持本地数据跟企业微信数据同步，待写
            //   成员/部门 需要删除则直接删除，需要更新则先删除再重新插入
            if (StringUtils.equals(changeType, "delete_party")) {
                // Among contact changes, only delete_party is acted on; other change types fall
                // through without effect. The department is removed by ToUserName and the pushed
                // Id.
                String id = msg.get("Id");
                // the corp is the ToUserName: the host sends this event from "sys"
                wxCropDeptService.deleteByDeptId(toUserName, id);
            }
        }
        else if (StringUtils.equals(event, CropReceiveEvent.SUB_SCRIBE.value())) {
            // 成员关注事件，同步该成员信息
            CropApp cropApp = cropAppService.selectByAppIdAndAgentId(authenticationUser.getAppId(),"-1");
            // When this appId has no corp app with agent id "-1", the member is refreshed through
            // the contacts app found by purpose, using a corp token from the suite. If that app is
            // also absent, nothing happens.
            if (cropApp == null) {
               String type = "contacts";
                // 获取通讯录应用的access_token 同步用户
                WxApp app = wxAppService.getByPurpose(appId,9,type);
                if (app != null) {
                    String cropAppId = app.getWxAppId();
                    String accessToken = wechatQySuite.getCorpToken(type, cropAppId, app.getAuthorizerRefreshToken(), false);
                    wxCropUserService.refreshSimpleUser(accessToken, cropAppId, fromUserName);
                }
            } else {
                String accessToken = cropWxService.getCropAccessToken(cropApp);
                wxCropUserService.refreshSimpleUser(accessToken, cropApp.getCropId(), fromUserName);
            }

        }
        // 正常取消激活
        else if (StringUtils.equals(event, CropReceiveEvent.UN_SUB_SCRIBE.value())) {
            // Deactivation deletes the member named by FromUserName within the current appId.
            wxCropUserService.deleteUser(fromUserName, appId);
        }
        else if(StringUtils.isNotBlank(content)) {
            // A plain message whose text matches a stored keyword gets a passive reply. To and
            // From are swapped so the reply goes back to the sender. If nothing matches, returnXml
            // stays null.
            KnowledgeAnswer answer = knowledgeAnswerService.selectByKeyword(content);
            if(answer != null) {
                Map<String, Object> xmlMap = new HashMap<>();
                xmlMap.put("ToUserName", fromUserName);
                xmlMap.put("FromUserName", toUserName);
                // CreateTime is in seconds, derived from the answer's creation time in
                // milliseconds; for example 5,432 ms becomes 5.
                xmlMap.put("CreateTime", answer.getCreateTime().getTime() / 1000);
                if(StringUtils.equals(answer.getType(), MaterialType.IMAGE.value())) {
                    Map<String, Object> imgMap = new HashMap<>();
                    imgMap.put("MediaId", answer.getMediaId());
                    xmlMap.put("MsgType", "image");
                    xmlMap.put("Image", imgMap);
                } else if(StringUtils.equals(answer.getType(), MaterialType.IMAGE_TEXT.value())) {
                    // The picture URL is the file server host concatenated with the stored image
                    // path, so the stored path must fit directly after the host.
                    FileServer fileServer = fileServerService.ensure();
                    List<Map<String, Object>> articleList = new LinkedList<>();
                    Map<String, Object> articleMap = new HashMap<>();
                    Map<String, Object> article = new HashMap<>();
                    article.put("Title", answer.getName());
                    article.put("Description", answer.getContent());
                    article.put("PicUrl", fileServer.getHost() + answer.getImageUrl());
                    article.put("Url", answer.getLink());
                    articleMap.put("item", article);
                    articleList.add(articleMap);

                    xmlMap.put("MsgType", "news");
                    xmlMap.put("ArticleCount", 1);
                    // The single article is wrapped under "item", matching the ArticleCount of 1
                    // set just above.
                    xmlMap.put("Articles", articleMap);
                } else if(StringUtils.equals(answer.getType(), MaterialType.VIDEO.value())) {
                    Map<String, Object> videoMap = new HashMap<>();
                    videoMap.put("MediaId", answer.getMediaId());
                    videoMap.put("Title", answer.getName());
                    videoMap.put("Description", answer.getContent());
                    xmlMap.put("Video", videoMap);
                    xmlMap.put("MsgType", "video");
                } else {
                    xmlMap.put("MsgType", "text");
                    xmlMap.put("Content", answer.getContent());
                }
                returnXml = XmlUtil.toXml(xmlMap);
            }
        }
        return returnXml;
    }

    @Override
    protected String componentDecryptMsg(HttpServletRequest request) {
        try {
            String msgSignature = request.getParameter("msg_signature");
            String timeStamp = request.getParameter("timestamp");
            String nonce = request.getParameter("nonce");

            log.error("timestamp----------->>> {}", timeStamp);
            log.error("nonce----------->>> {}", nonce);

            InputStream inputStream = request.getInputStream();
            String wxMsgXml = IOUtils.toString(inputStream, "UTF-8");
            Map<String, String> msg = XmlUtil.toMap(wxMsgXml);
            log.error("wxMsgXml----------->>> {}", wxMsgXml);
            String encrypt = msg.get("Encrypt");
            if (StringUtil.isBlank(encrypt) || StringUtil.isBlank(msgSignature)) {
                log.error("缺少密文或签名，不予处理，encrypt： {}，msgSignature： {}，", encrypt, msgSignature);
                return null;
            }
            String cropId = msg.get("ToUserName");
            // the host's push carries no session: the tenant is the corp's
            setWxAppId(request, cropId);
            CropApp corpApp = cropAppService.getByCropIdAndAgentId(cropId, "-1");
            if (corpApp != null) {
                request.setAttribute("appId", corpApp.getAppId());
            }
            Signature signature = getSignature(cropId);
            log.error("signature----------->>> {}", signature);
            // Decryption uses the token and key from the environment properties, which also
            // verifies msg_signature over the timestamp, nonce and cipher text.
            return WXBizMsgCrypt.decryptMsg(getCheckToken(), getEncodingKey(),
                    msgSignature, timeStamp, nonce, encrypt);
        } catch (Exception e) {
            log.error("componentDecryptMsg", e);
            return null;
        }
    }

    /**
     * 这里获取的是 消息接收Token，不是 AccessToken
     * @return 消息接收Token
     */
    public String getCheckToken() {
        // Falls back to the literal default when the property is absent, so decryption and
        // verification run with that value rather than failing at lookup.
        return env.getProperty(CROP_SIGNATURE_TOKEN, "YOUR_CROP_SIGNATURE_TOKEN");
    }

    public String getEncodingKey() {
        // Same fallback rule as getCheckToken, applied to the AES encoding key.
        return env.getProperty(CROP_SIGNATURE_KEY, "YOUR_CROP_SIGNATURE_KEY");
    }

    /**
     * Builds the token and key pair stored on the corp's app with agent id "-1", or returns null
     * when no such app exists.
     */
    public Signature getSignature(String cropId) {
        CropApp cropApp = cropAppService.getByCropIdAndAgentId(cropId,"-1");
        if (cropApp != null) {
            return Signature.of(cropApp.getSignatureToken(),cropApp.getSignatureKey());
        }
        return null;
    }

    @Override
    public void setWxAppId(HttpServletRequest request, String wxAppId) {
        request.setAttribute("wxAppId", wxAppId);
        WxApp app = wxAppService.getCacheByWxAppId(wxAppId);
        if(app != null) {
            request.setAttribute("appId", app.getAppId());
        }
    }

    @Override
    public String createApp(String appid, String purpose, String wxAppid, JSONObject info) {
        return null;
    }

    @Override
    public void endApp(String appid) {
    }

    @RequestMapping("/api/v1/crop/receiveToVerify")
    public void receiveToVerify (HttpServletRequest request, HttpServletResponse response) throws AesException {
        String method = request.getMethod();
        if(StringUtil.equalsIgnoreCase(method, "GET")) {
            String sVerifyEchoStr = request.getParameter("echostr");
            String sEchoStr = null;
            String sVerifyMsgSig = request.getParameter("msg_signature");
            String sVerifyTimeStamp = request.getParameter("timestamp");
            String sVerifyNonce = request.getParameter("nonce");
            sEchoStr = WXBizMsgCrypt.verifyURL(getCheckToken(), getEncodingKey(),
                    sVerifyMsgSig, sVerifyTimeStamp, sVerifyNonce, sVerifyEchoStr);
            try {
                PrintWriter pw = response.getWriter();
                pw.print(sEchoStr);
                pw.flush();
                pw.close();
            } catch (IOException e) {
                log.error("doGet", e);
            }
        }
    }

    /**
     * Plain holder pairing a message-receive token with its encoding key, built only through of.
     */
    static class Signature {
        private String token;
        private String key;

        public static Signature of(String token, String key) {
            Signature s = new Signature();
            s.setKey(key);
            s.setToken(token);
            return s;
        }

        public String getToken() {
            return token;
        }

        public String getKey() {
            return key;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

    private boolean eventIsRepeat(String timestamp, String nonce) {
        // The key combines the push's timestamp and nonce, so a retry that carries the same pair
        // maps to the same counter.
        String redisKey = "crop-event-"+timestamp+"-"+nonce+"-post";

        RedisAtomicLong counter = new RedisAtomicLong(redisKey,
            simpleRedisTemplate.getRedisTemplate().getConnectionFactory());

        long value = counter.getAndIncrement();
        // 第一次增加 设置 key 存在时间
        if (value == 0) {
            // The one-hour TTL is set only on the first sighting. A retry within that hour sees a
            // value of 1 or more and is reported as a repeat. For example, a first push gets 0 and
            // returns false, and the same pair retried a minute later gets 1 and returns true.
            counter.expire(3600, TimeUnit.SECONDS);
        }

        return value > 0;
    }
}
