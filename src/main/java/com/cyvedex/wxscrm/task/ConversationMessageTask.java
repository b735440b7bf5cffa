/*
 * Processes batches of conversation messages asynchronously for one app. saveSensitiveMessage
 * matches text messages against the app's sensitive-word tree and stores each hit with sender and
 * receiver details. It can also push a WeChat text alert to the configured users for each internal
 * sender. saveCustomerReceiveSingleMessageTime records, for each external customer, the time of
 * the latest single-chat message they received, replacing earlier rows. Both methods resolve
 * people through parseSender and parseReceiver, which share per-call maps that cache users,
 * customers and group chats, so a repeated id is looked up only once per batch.
 */
package com.cyvedex.wxscrm.task;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.domain.App;
import com.cyvedex.base.model.SensitiveWordNode;
import com.cyvedex.base.service.AppService;
import com.cyvedex.base.service.SensitiveWordService;
import com.cyvedex.base.util.SensitiveWordUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.CropAppMapper;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupChatService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.CropConversationMessage;
import com.cyvedex.wxscrm.domain.CropConversationMessageTime;
import com.cyvedex.wxscrm.service.CropConversationMessageTimeService;
import com.cyvedex.wxscrm.domain.CropConversationSensitiveMessage;
import com.cyvedex.wxscrm.domain.CropConversationSensitiveMessageConfig;
import com.cyvedex.wxscrm.service.CropConversationSensitiveMessageConfigService;
import com.cyvedex.wxscrm.service.CropConversationSensitiveMessageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * 会话消息处理
 */
@Component
public class ConversationMessageTask {

    /**
     * Supplies the sensitive-word list for an app and word type.
     */
    @Autowired
    private SensitiveWordService service;
    @Autowired
    private CropConversationMessageTimeService messageTimeService;
    @Autowired
    private WxCropUserService userService;
    @Autowired
    private WxCropCustomerService customerService;
    @Autowired
    private WxCropCustomerGroupChatService groupService;
    @Autowired
    private CropConversationSensitiveMessageService sensitiveMessageService;
    @Autowired
    private CropConversationSensitiveMessageConfigService sensitiveMessageConfigService;

    @Autowired
    private CropAppMapper cropAppMapper;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private AppService appService;
    @Autowired
    private ServerConfig serverConfig;

    private static Logger logger = LoggerFactory.getLogger(ConversationMessageTask.class);

    /**
     * 保存敏感词消息
     * @param messageList 消息列表
     * @param appId appId
     */
    @Async
	public void saveSensitiveMessage(List<CropConversationMessage> messageList, String appId){
        if(Checker.listIsEmpty(messageList)){
            return;
        }

        // 1、获取敏感词表
        String type = "crop-conversation";
        // Words are scoped by appId and the fixed "crop-conversation" type, so other word sets in
        // the same app are not matched here.
        List<String> senstiveWords = service.listSenstiveWords(appId, type);

        // 为空，就没有敏感词，则直接结束
        if(Checker.listIsEmpty(senstiveWords)){
            return;
        }

        // The word tree is built once per call and reused for every message in the batch.
        SensitiveWordNode root = SensitiveWordUtil.build(senstiveWords);
        List<CropConversationSensitiveMessage> sensitiveMessageList = new ArrayList<>();

        // These maps live only for this call and are passed into parseReceiver and parseSender, so
        // a sender or receiver repeated across messages hits the database once.
        Map<String,WxCropUser> userMap = new HashMap<>();
        Map<String,WxCropCustomer> customerMap = new HashMap<>();
        Map<String,WxCropCustomerGroupChat> groupMap = new HashMap<>();
        for(CropConversationMessage e:messageList){
            String messageType = e.getMessageType();
            // Only messages whose type is "text" are scanned; all others are skipped without
            // lookups.
            if(!StringUtil.equals(messageType, "text")){
                continue;
            }
            String content = e.getContent();
            List<String> matchedSensitiveWords = SensitiveWordUtil.fullMatch(content, root);
            // 若为空则退出
            if(Checker.listIsEmpty(matchedSensitiveWords)){
                continue;
            }

            // The matched words are stored as List.toString() output, for example "[a, b]".
            // buildRemindContentBySensitiveMessage relies on exactly this bracket-and-comma
            // format.
            CropConversationSensitiveMessage sensitiveMessage = new CropConversationSensitiveMessage(e, matchedSensitiveWords.toString());
            // 1 填充会话接收者的信息
            User receiver = parseReceiver(e, appId, userMap, customerMap, groupMap);

            // 2 填充发送者信息
            User sender = parseSender(e, appId, userMap, customerMap);

            // 3 填充接收者和发送者的信息
            sensitiveMessage.setToUserId(receiver.getId());
            sensitiveMessage.setToUserAvatar(receiver.getAvatar());
            sensitiveMessage.setToUserType(receiver.getType());

            sensitiveMessage.setFromUserName(sender.getName());
            sensitiveMessage.setFromUserAvatar(sender.getAvatar());

            // The conversation name is taken from the receiver, so a group message gets the
            // group's name and a single chat gets the other party's name.
            sensitiveMessage.setConversationName(receiver.getName());

            sensitiveMessage.setCreateTime(e.getMessageTime());
            sensitiveMessage.setAppId(appId);
            sensitiveMessageList.add(sensitiveMessage);
        }

        // Records are saved before any alert is sent, so a failure while notifying does not undo
        // the stored hits.
        if(Checker.listNotEmpty(sensitiveMessageList)){
            // 保存触发敏感词，且敏感词填充后的记录
            sensitiveMessageService.insertBatch(sensitiveMessageList);

            // 查询
            CropConversationSensitiveMessageConfig config = sensitiveMessageConfigService.selectOrCreateByAppId(appId);

            // Immediate alerts are sent only when the app's frequency is "anytime" and at least
            // one recipient id is configured. Otherwise processing ends after the insert.
            if(StringUtil.equals(config.getFrequency(), "anytime") && StringUtil.isNotBlank(config.getUserId())){
                CropApp cropApp = null;

                // The corporate app is found by the configured cropId when one is set, and
                // otherwise by the app's entry marked "contact".
                String cropId = config.getCropId();

                if(StringUtil.isNotBlank(cropId)){
                    cropApp = cropAppMapper.selectById(cropId);
                }else{
                    JpaCriteria criteria = JpaCriteria.builder().eq("appId", appId).eq("mark", "contact") ;
                    cropApp = cropAppMapper.select(criteria);
                }

                // If no corporate app is found, no alert is sent, but the records stay saved.
                if(cropApp != null){
                    App app = appService.selectById(appId);
                    String page = "/scrm/#/violation/detail";
                    // For domain D and app code C this gives D/C/scrm/#/violation/detail. The
                    // conversation id and sequence are appended below to build each detail link.
                    String origin = serverConfig.getDomain() + "/" + app.getCode() + page;
                    // One access token is fetched and reused for every message sent in this batch.
                    String accessToken = cropWxService.getCropAccessToken(cropApp);
                    // Recipients are a comma-separated list, so "u1,u2" sends two separate
                    // messages for each flagged internal message.
                    String[] userIdArray = config.getUserId().split(",");

                    for(CropConversationSensitiveMessage e:sensitiveMessageList){
                        String fromUserType = e.getFromUserType();
                        // 内部用户，则在发送的时候就进行提醒
                        if(StringUtil.equals(fromUserType, "internal")){
                            for(String userId: userIdArray){
                                // 组织隐患发送的消息
                                SendMessageRequest message = new SendMessageRequest();
                                message.setAgentId(cropApp.getAgentId());
                                message.setSafe(0);
                                message.setMsgType("text");
                                SendMessageRequest.Text text = new SendMessageRequest.Text();
                                message.setToUser(userId);
                                // 组织隐患跳转的链接
                                String url = origin + "?conversationId="+e.getConversationId() + "&sequence=" + e.getSequence();
                                text.setContent(this.buildRemindContentBySensitiveMessage(e, url));
                                message.setText(text);
                                wechatCronHelper.sendMessage(accessToken, message);
                            }
                        }
                    }

                }

            }
        }
    }


    /**
     * 构建敏感词提醒内容
     * @param sensitiveMessage 敏感词message
     * @param url 跳转链接
     * @return 提醒内容
     */
    private String buildRemindContentBySensitiveMessage(CropConversationSensitiveMessage sensitiveMessage, String url){
        // Builds text such as 员工[sender]在与客户[name]的聊天中提到了敏感词[a][b], followed by a line break and a
        // link. A conversation type other than single or group adds no middle phrase.
        StringBuffer buffer = new StringBuffer("员工");
        buffer.append("[").append(sensitiveMessage.getFromUserName()).append("]");
        String conversationType = sensitiveMessage.getConversationType();
        if(StringUtil.equals(conversationType, "single")){
            buffer.append("在与客户[").append(sensitiveMessage.getConversationName()).append("]的聊天中");
        }else if(StringUtil.equals(conversationType, "group")){
            buffer.append("在群聊[").append(sensitiveMessage.getConversationName()).append("]中");
        }
        buffer.append("提到了敏感词");

        String sensitiveWords = sensitiveMessage.getSensitiveWords();

        // Strips the surrounding brackets and splits on ", ". For example, "[foo, bar]" becomes
        // "foo, bar" and then [foo, bar], and each word is wrapped in its own brackets below.
        String[] sensitiveWordArray = sensitiveWords.substring(1, sensitiveWords.length()-1).split(", ");

        for(String sensitiveWord: sensitiveWordArray){
            buffer.append("[").append(sensitiveWord).append("]");
        }
        buffer.append("\r\n");
        buffer.append("<a href=\"" + url +"\">点击查看详情</a>");
        return buffer.toString();
    }

    /**
     * 保存客户接收单聊消息的时间
     * @param messageList
     * @param appId
     */
    @Async
    public void saveCustomerReceiveSingleMessageTime(List<CropConversationMessage> messageList, String appId){
        if(Checker.listIsEmpty(messageList)){
            return;
        }

        Map<String,WxCropUser> userMap = new HashMap<>();
        Map<String,WxCropCustomer> customerMap = new HashMap<>();
        Map<String,WxCropCustomerGroupChat> groupMap = new HashMap<>();

        // Tracks the customers already recorded, so that only one message per customer, the first
        // one met on the backward walk, produces a row.
        Set<String> customerUserIdSet = new HashSet<>();

        // Only the starting capacity is set to a quarter of the batch; the list grows as needed.
        List<CropConversationMessageTime> list = new ArrayList<>(messageList.size()/4);
        // 从最新消息开始往最远消息进行比对
        for(int i = messageList.size()-1; i>=0; i--){
            // 1、判断是否为单聊消息，直接找单聊
            CropConversationMessage e = messageList.get(i);
            String conversationType = e.getConversationType();
            // Group messages are ignored; only single chats count toward a customer's receive
            // time.
            if(!StringUtil.equals(conversationType, "single")){
                continue;
            }
            // 2、判断是否为接收者，通过接收者去找相应的
            User receiver = parseReceiver(e, appId, userMap, customerMap, groupMap);
            // 若为内部人员，则退出；若为客户，则进行相应
            String userType = receiver.getType();
            // Messages whose receiver is an internal user are skipped. Only receivers resolved as
            // external customers are recorded.
            if(StringUtil.equals(userType, "external")){
                String userId = receiver.getId();
                // The loop runs from the end of the list, so the first entry kept for each
                // customer is the last matching one in the batch.
                if(customerUserIdSet.contains(userId)){
                    continue;
                }
                customerUserIdSet.add(userId);
                list.add(new CropConversationMessageTime(userId, appId, e.getMessageTime()));
            }
        }
        // Existing single, external, receive rows for these customers are deleted before the
        // insert, leaving one row per customer. Reversing the two steps would delete the new rows
        // as well.
        if(!list.isEmpty()){
            messageTimeService.delete(JpaCriteria.builder().eq("appId", appId).eq("scope", "single").eq("userType", "external")
                    .eq("action", "receive").in("userId", customerUserIdSet.toArray(new String[0])));
            messageTimeService.insertBatch(list);
        }
    }


    /**
     * 解析发送者
     * @param messageDb db消息
     * @param appId appId
     * @param userMap 用户表map
     * @param customerMap 客户表map
     * @return 发送者
     */
    private User parseSender(CropConversationMessage messageDb,String appId,
                             Map<String,WxCropUser> userMap, Map<String,WxCropCustomer> customerMap){
        // A fromUserType of "internal" is looked up as a corporate user by userId. Any other value
        // is treated as an external customer, looked up by externalUserId within the app.
        String fromUserId = messageDb.getFrom();
        String fromUserType = messageDb.getFromUserType();
        if(StringUtil.equals(fromUserType, "internal")){
            WxCropUser user = userMap.get(fromUserId);
            // Hits are cached in userMap so later messages from the same sender skip the query. A
            // miss is logged with the message id and passed to Checker.checkCondition.
            if(user == null){
                user = userService.selectByUserId(fromUserId, appId);
                if(user != null){
                    userMap.put(fromUserId, user);
                }else{
                    logger.error("消息{}的发送者是内部人员，但查无此人",messageDb.getId());
                    Checker.checkCondition(true,"获取内部人员失败");
                }
            }
            User sender = new User(user);
            return sender;
        }else{
            // Customer lookups are cached the same way in customerMap, keyed by the external user
            // id.
            WxCropCustomer customer = customerMap.get(fromUserId);
            if(customer == null){
                customer = customerService.select(JpaCriteria.builder().eq("appId",appId).eq("externalUserId", fromUserId));
                if(customer != null){
                    customerMap.put(fromUserId, customer);
                }else{
                    logger.error("消息{}的发送者是外部人员，但查无此人",messageDb.getId());
                    Checker.checkCondition(true,"获取外部人员失败");
                }
            }
            User sender = new User(customer);
            return sender;
        }
    }

    /**
     * 解析消息接收者
     * @param messageDb db消息
     * @param appId appId
     * @param userMap 用户表map
     * @param customerMap 客户表map
     * @param groupMap 群聊表map
     * @return 返回接收者
     */
    private User parseReceiver(CropConversationMessage messageDb,String appId,
                               Map<String,WxCropUser> userMap, Map<String,WxCropCustomer> customerMap,
    Map<String,WxCropCustomerGroupChat> groupMap){
        // For a group conversation the receiver is the group chat, found by conversationId. Other
        // conversation types resolve a single recipient from the to-list.
        String conversationType = messageDb.getConversationType();
        // 3、通过 conversation获取会话人
        // 如果是群，则直接通过 conversation找
        if(StringUtil.equals(conversationType, "group")){
            // 先找map内是否有group
            String chatId = messageDb.getConversationId();
            WxCropCustomerGroupChat group = groupMap.get(chatId);
            if(group==null){
                group = groupService.selectByChatId(chatId);
                if(group != null){
                    groupMap.put(chatId,group);
                }else{
                    logger.error("消息{}的接收者是群聊{}，但查无此人",messageDb.getId(),chatId);
                    Checker.checkCondition(true,"获取群聊失败");
                }
            }
            return new User(group);
        }
        // 2-2、toUser
        String toUserId = messageDb.getToList().substring(2,messageDb.getToList().length()-2);
        // 若在当前 app， 优先找内部人员
        // 再找客户
        WxCropUser user = userMap.get(toUserId);
        // An internal user is tried first and a customer second. When the id is not in userMap,
        // the user query runs even if the id is already in customerMap.
        if(user == null){
            user = userService.selectByUserId(toUserId,appId);
            if(user != null){
                userMap.put(toUserId,user);
                return new User(user);
            }
            WxCropCustomer customer = customerMap.get(toUserId);
            if(customer == null){
                customer = customerService.select(JpaCriteria.builder().eq("appId",appId).eq("externalUserId", toUserId));
                if(customer != null){
                    customerMap.put(toUserId,customer);
                    return new User(customer);
                }else{
                    logger.error("消息{}的接收者既找不到内部人员，也找不到外部人员，toUserId{}",messageDb.getId(),toUserId);
                    Checker.checkCondition(true,"获取群聊失败");
                    return new User(customer);
                }
            }else{
                // This branch is reached when the customer came from customerMap, after the user
                // query found nothing.
                return new User(customer);
            }

        }else{
            // This branch is reached on a userMap hit, so no query runs.
            return new User(user);
        }
    }

}
