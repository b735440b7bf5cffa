/*
 * Saves mass-send messages with their ordered content items and send targets, turns those targets
 * into per-recipient send rows, and pushes the rows to the messaging API through
 * `wechatCronHelper`. `insert` and `update` write the message, then sync items and targets, and
 * when `isNowUser` is set they call `transToUser` at once; otherwise `send` builds the recipient
 * rows itself at send time. Recipient rows come in two kinds: single-chat rows keyed by customer
 * id, and group rows keyed by group-chat record id with the owner as sender. `send` builds one
 * template request from the first stored item. It fills in the name placeholders, batches requests
 * per sending member, and writes each row's status, API message id and the totals back.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Collects;
import com.cyvedex.util.Shift;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageTemplateRequest;
import com.cyvedex.wechat.model.cron.SendMessageTemplateResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.crop.WxCropCustomerMapper;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupChatService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.GroupChatSendMessage;
import com.cyvedex.wxscrm.domain.GroupChatSendMessageItem;
import com.cyvedex.wxscrm.domain.GroupChatSendMessageTarget;
import com.cyvedex.wxscrm.domain.GroupChatSendMessageUser;
import com.cyvedex.wxscrm.enums.GroupChatSendMessageStatus;
import com.cyvedex.wxscrm.enums.GroupChatSendMessageType;
import com.cyvedex.wxscrm.model.request.CustomerQueryRequest;
import com.cyvedex.wxscrm.model.response.CustomerResponse;
import com.cyvedex.wxscrm.model.response.GroupChatSendMessageResponse;
import com.cyvedex.wxscrm.persistence.GroupChatSendMessageMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Generic CRUD comes from `BaseService` through `getMapper`; this class layers item, target and
 * recipient-row handling on top of it.
 */
@Service
public class GroupChatSendMessageService extends BaseService<GroupChatSendMessage>{
    private static final Logger log = LoggerFactory.getLogger(GroupChatSendMessageService.class);
    @Autowired
    private GroupChatSendMessageMapper mapper;
    @Autowired
    private GroupChatSendMessageItemService groupChatSendMessageItemService;
    @Autowired
    private GroupChatSendMessageUserService groupChatSendMessageUserService;
    @Autowired
    private GroupChatSendMessageTargetService groupChatSendMessageTargetService;
    @Autowired
    private CustomerService customerService;
    /**
     * Self-reference to the Spring bean, so `send` calls `transToUser` through the
     * container-managed instance rather than through `this`.
     */
    @Autowired
    private GroupChatSendMessageService service;
    @Autowired
    private WechatCronHelper wechatCronHelper;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;

    @Autowired
    private WxCropUserService wxCropUserService;
    @Autowired
    private WxCropCustomerService wxCropCustomerService;
    @Autowired
    private SendMessageService sendMessageService;

    @Autowired
    private WxCropCustomerMapper cropCustomerMapper;
    @Autowired
    private WxCropCustomerFollowUserService cropCustomerFollowUserService;
    @Autowired
    private WxCropCustomerGroupChatService  wxCropCustomerGroupChatService;

    /**
     * Placeholder tokens that `send` looks for in the text content and swaps per recipient: the
     * customer name, the follower's remark for the customer (falling back to the name), and the
     * sending member's name.
     */
    private static final String CUSTOMER_WORD = "<客户昵称>";
    private static final String CUSTOMER_REMARK_WORD = "<客户备注名>";
    private static final String USER_WORD = "<成员昵称>";

    @Override
    public CrudMapper<GroupChatSendMessage> getMapper() {
        return mapper;
    }

    /**
     * Passes the page object straight to the mapper's custom listing query; any filter keys the
     * caller put on the page go along with it.
     */
    public List<GroupChatSendMessageResponse> pageSendMessage(Page page){
        return mapper.pageSendMessage(page);
    }

    /**
     * Wraps a value in single quotes, doubling each backslash and each single quote inside it. For
     * example, `a'b\c` becomes `'a''b\\c'`. `transToUser` uses it to build the parenthesised
     * tag-id groups it puts on the customer query page.
     */
    private static String quoteSqlLiteral(String value) {
        return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }
    
    /**
     * Builds recipient rows without saving them: one row per item per customer id, so 2 items and
     * 3 customers give 6 rows. When there are no items but the message has text, it makes one row
     * per customer. When there are neither, it returns an empty list. All rows share one creation
     * time and start in NEW status.
     */
    private List<GroupChatSendMessageUser> getMessageUser(GroupChatSendMessage message, List<String> customerIdList){
    	Date now = new Date();
        List<GroupChatSendMessageUser> userList = new LinkedList<>();

        List<GroupChatSendMessageItem> messageItemList = message.getMessageItemList();
        if(messageItemList!=null&&messageItemList.size()>0){
            for(GroupChatSendMessageItem item : messageItemList){
                for(String customerId : customerIdList){
                	GroupChatSendMessageUser user = new GroupChatSendMessageUser();
                    user.setId(GuidGenerator.generate());
                    user.setUserId(customerId);
                    user.setGroupChatSendMessageItemId(item.getId());
                    user.setGroupChatSendMessageId(message.getId());
                    user.setCreateTime(now);
                    user.setSendStatus(GroupChatSendMessageStatus.NEW.value());
                    // Rows get the message's text only when it is non-blank; otherwise the row's
                    // text is left unset.
                    if(StringUtils.isNotBlank(message.getMessage())) {
                    	user.setMessage(message.getMessage());
                    }
                    userList.add(user);
                }
            }
        }else if(StringUtils.isNotBlank(message.getMessage())){
                for(String customerId : customerIdList){
                	GroupChatSendMessageUser user = new GroupChatSendMessageUser();
                    user.setId(GuidGenerator.generate());
                    user.setUserId(customerId);
                    // With no items, the item id is set to the message id. This matches the
                    // text-only fallback in `send`, which builds a placeholder item whose id is
                    // the message id.
                    user.setGroupChatSendMessageItemId(message.getId());
                    user.setGroupChatSendMessageId(message.getId());
                    user.setCreateTime(now);
                    user.setSendStatus(GroupChatSendMessageStatus.NEW.value());
                    user.setMessage(message.getMessage());
                    userList.add(user);
                }
            }

        return userList;
    }

    /**
     * Parses the JSON customer condition and resolves recipients by chat type. Single chat with
     * `isAll` queries matching customers; single chat without it uses each target's `targetId`;
     * group chat finds the owners' group chats. Rows are saved and returned. A chat type that is
     * neither gives an empty list and writes nothing.
     */
    public List<GroupChatSendMessageUser> transToUser(GroupChatSendMessage message){
        CustomerQueryRequest query = SimpleJackson.toBean(message.getCustomerCondition(), CustomerQueryRequest.class);
        List<GroupChatSendMessageTarget> messageTargetList = message.getMessageTargetList();
        List<GroupChatSendMessageUser> resultList = new LinkedList<>();
        if(StringUtils.equals(message.getChatType(), GroupChatSendMessageType.SINGLE.value())) {
            if(query.isAll()){
                Page page = new Page();
                // Turns counting off on the page object, because every match is used and only the
                // id list matters.
                page.setCount(false);
                if(StringUtils.isNotBlank(query.getLifeCycleId())) {
                    // The life-cycle condition is an underscore-joined id list, so `a_b` is put on
                    // the page as `["a","b"]`.
                    page.put("lifeCycleIdList", query.getLifeCycleId().split("_"));
                }

                List<String> tagIdList = query.getTagIdList();
                // Each tag entry is an underscore-joined group of ids that becomes one quoted,
                // parenthesised group. For example, the entry `t1_t2` becomes `('t1','t2')`. The
                // list of groups goes on the page under `tagIdlist`.
                if(tagIdList!=null&&tagIdList.size()>0){
                	List<String> tempList = new ArrayList<>();
                	for(String id : tagIdList) {
                		List<String> quoted = new ArrayList<>();
                		for(String tagId : id.split("_")) {
                			quoted.add(quoteSqlLiteral(tagId));
                		}
                		String str = "("+StringUtils.join(quoted, ",")+")";
                		tempList.add(str);
                	}
                    page.put("tagIdlist", tempList);
                }
                if(StringUtils.isNotBlank(query.getName())){
                    page.put("name", query.getName());
                }
                List<CustomerResponse> customerList = customerService.pageForChoice(page);
                // When no customer matches, `saveUser` is not called, so rows already saved for
                // this message stay as they are and the result is empty.
                if(customerList!=null && customerList.size()>0){
                    List<String> customerIdList = customerList.stream()
                            .map(CustomerResponse::getId)
                            .collect(Collectors.toList());

                    List<GroupChatSendMessageUser> userList = saveUser(message, customerIdList);
                    resultList.addAll(userList);
                }
            }else{
                // Target ids are used as customer ids exactly as given, without removing
                // duplicates; a repeated target produces repeated rows.
                List<String> customerIdList = messageTargetList.stream()
                        .map(GroupChatSendMessageTarget::getTargetId)
                        .collect(Collectors.toList());
                List<GroupChatSendMessageUser> userList = saveUser(message, customerIdList);
                resultList.addAll(userList);
            }
        }else if(StringUtils.equals(message.getChatType(), GroupChatSendMessageType.GROUP.value())){
            List<String> ownerList = Collects.of(messageTargetList)
                    .toList(GroupChatSendMessageTarget::getGroupOwner);
            // 查出这些群主的群，清空旧的发送记录后按群重新生成
            List<WxCropCustomerGroupChat> groupChatList = wxCropCustomerGroupChatService.selectListByOwnerList(ownerList, message.getAppId());
            // Group chats are keyed by their record id. These ids become each row's `userId`, so
            // in group mode a row's `userId` is a chat record id, not a customer id.
            Map<String, WxCropCustomerGroupChat> groupChatMap = Collects.of(groupChatList)
                    .toMap(GenericDomain::getId, e-> e);
            // Old rows are deleted before the new ones are generated, so a repeat send replaces
            // the message's recipient set instead of adding to it.
            groupChatSendMessageUserService.deleteByGroupChatSendMessageId(message.getId());
            List<GroupChatSendMessageUser> userList = getMessageUser(message, new LinkedList<>(groupChatMap.keySet()));
            for(GroupChatSendMessageUser user:userList) {
            	// The lookup always finds a chat, because the row ids came from this map's keys.
            	// The chat's owner becomes the sender and its external chat id is used for failure
            	// matching in `sendGroupMessage`.
            	WxCropCustomerGroupChat chat = groupChatMap.get(user.getUserId());
            	user.setSendUserId(chat.getOwner());
            	user.setWxChatId(chat.getChatId());
            }
            groupChatSendMessageUserService.insertBatch(userList);
            resultList.addAll(userList);
        }

        return resultList;
    }

    @Override
    @Transactional
	public int insert(GroupChatSendMessage message) {
    	// Dependent records are written only when the base insert reports exactly one row. Because
    	// of `@Transactional`, a failure while saving items, targets or rows also rolls back the
    	// message insert.
    	int result = super.insert(message);
    	if(result==1) {
    		List<GroupChatSendMessageItem> messageItemList = message.getMessageItemList();
            if(messageItemList!=null&&messageItemList.size()>0){
                // Sequence is 1-based and follows list order, so the third item in the request is
                // stored with sequence 3.
                for(int index=0; index < messageItemList.size(); index++){
                	GroupChatSendMessageItem item = messageItemList.get(index);
                    item.setGroupChatSendMessageId(message.getId());
                    item.setSequence(index+1);
                }
                groupChatSendMessageItemService.saveList(messageItemList);
            }
            
            // On insert, `updateTime` is normally unset, so `saveTarget` inserts targets without
            // first deleting old ones.
            saveTarget(message);
            
            // Recipient rows are generated now only when `isNowUser` is set; otherwise `send`
            // generates them from the stored targets.
            if(message.getIsNowUser()) {
            	transToUser(message);
            }
    	}
    	
		return result;
	}

    @Override
    @Transactional
    public int update(GroupChatSendMessage message){
        // `updateTime` must be set before `saveTarget` runs, because a non-null value is what
        // makes `saveTarget` delete the old targets before reinserting.
        message.setUpdateTime(new Date());

        int result = super.update(message);

        // 保存消息项数据
        
        saveItem(message);
        saveTarget(message);
        
        if(message.getIsNowUser()) {
        	transToUser(message);
        }

        return result;
    }
    
    /**
     * Merges the incoming items with the stored ones by id. Stored items that match an incoming id
     * are updated and removed from the map; incoming items with unknown ids are inserted; whatever
     * is left in the map is deleted. For example, stored {A,B} and incoming [A,C] give: A updated
     * with sequence 1, C inserted with sequence 2, and B deleted. A null or empty incoming list
     * deletes every stored item.
     */
    private void saveItem(GroupChatSendMessage message) {
    	List<GroupChatSendMessageItem> messageItemList = message.getMessageItemList();
    	// 库中已有的消息项，更新后剩下的即为要删除的
        Map<String, GroupChatSendMessageItem> itemMap = new HashMap<>();
       
        List<GroupChatSendMessageItem> itemListDb = groupChatSendMessageItemService.selectListByGroupChatSendMessageId(message.getId());
        if(itemListDb!=null) {
        	for(GroupChatSendMessageItem item : itemListDb) {
        		itemMap.put(item.getId(), item);
        	}
        }
        
        if(messageItemList!=null&&messageItemList.size()>0){
            for(int index=0; index < messageItemList.size(); index++){
            	GroupChatSendMessageItem item = messageItemList.get(index);
            	
            	// The media id is resolved again for every incoming item, on both the update and
            	// the insert path.
            	String mediaId = groupChatSendMessageItemService.getMediaId(item);
            	item.setMediaId(mediaId);
            	item.setGroupChatSendMessageId(message.getId());
                item.setSequence(index+1);
                if(itemMap.containsKey(item.getId())) {
                	groupChatSendMessageItemService.updateSelective(item);
                	itemMap.remove(item.getId());
                }else {
                	groupChatSendMessageItemService.insert(item);
                }
            }
        }
        if(itemMap.size()>0) {
        	for(String id : itemMap.keySet()) {
        		groupChatSendMessageItemService.deleteById(id);
        	}
        }
    }
    
    /**
     * Targets are never matched to stored ones: each gets a fresh id and timestamp plus the
     * message's chat type and id. On update, the old set is deleted and this list is inserted in
     * its place.
     */
    private void saveTarget(GroupChatSendMessage message) {
        // 保存发送目标数据
        List<GroupChatSendMessageTarget> messageTargetList = message.getMessageTargetList();
        if(messageTargetList!=null) {
        	for(GroupChatSendMessageTarget target : messageTargetList) {
        		target.setId(GuidGenerator.generate());
        		target.setCreateTime(new Date());
        		target.setChatType(message.getChatType());
        		target.setGroupChatSendMessageId(message.getId());
        	}
        }
    	if(Objects.nonNull(message.getUpdateTime())) {
        	groupChatSendMessageTargetService.deleteByGroupChatSendMessageId(message.getId());
        }
        groupChatSendMessageTargetService.insertBatch(messageTargetList);
    }

    /**
     * Replaces all saved rows of the message with freshly built ones for the given customer ids
     * and returns them; `transToUser` relies on it for single-chat recipients.
     */
    public List<GroupChatSendMessageUser> saveUser(GroupChatSendMessage message, List<String> customerIdList){
        groupChatSendMessageUserService.deleteByGroupChatSendMessageId(message.getId());

        List<GroupChatSendMessageUser> userList = getMessageUser(message, customerIdList);
        groupChatSendMessageUserService.insertBatch(userList);
        return userList;
    }

    /**
     *
     * 1.构建SendMessageTemplateRequest<br>
     * 2.按单聊（客户）或群聊类型分别生成发送对象并发送<br>
     */
    public GroupChatSendMessage send(GroupChatSendMessage message){
        String sendMessageId = message.getId();
        // With no contact app for the message's app id, `send` returns null before touching any
        // row or status.
        CropApp cropApp = cropAppService.selectContact(message.getAppId());

        if(cropApp==null){
            return null;
        }

        String accessToken = cropWxService.getCropAccessToken(cropApp);

        String messageId = message.getId();

        // Only the first stored item becomes the template request content; any other items are not
        // sent by this method.
        List<GroupChatSendMessageItem> messageItemList = groupChatSendMessageItemService.selectListByGroupChatSendMessageId(sendMessageId);
        GroupChatSendMessageItem messageItem = null;
        if(messageItemList!=null && messageItemList.size()>0){
        	messageItem = messageItemList.get(0);
        }
        // 兼容纯文字
        if(messageItem==null) {
        	// A text-only message has no stored items, so a placeholder item with the message's id
        	// stands in, matching the rows `getMessageUser` builds in that case.
        	messageItem = new GroupChatSendMessageItem();
        	messageItem.setId(messageId);
        	messageItem.setGroupChatSendMessageId(messageId);
        }
        if(StringUtils.isNotBlank(message.getMessage())) {
        	messageItem.setMessage(message.getMessage());
        }

        List<GroupChatSendMessageUser> messageUserList = new LinkedList<>();
        SendMessageTemplateRequest templateRequest = new SendMessageTemplateRequest();
        Map<String, GroupChatSendMessageUser> cropCustomerMap = new HashMap<>();
        int failQuantity = 0;
        int sendQuantity = 0;

        templateRequest.setChatType(message.getChatType());
        messageItem.setAppId(message.getAppId());
        messageItem.setChatType(message.getChatType());
        sendMessageService.transToRequest(accessToken, messageItem, templateRequest);
        // The text is read once, before any personalisation, so each recipient's substitution
        // starts from the untouched template. `alias` picks per-customer requests whenever a
        // customer-name or remark placeholder appears.
        String originalContent = templateRequest.getText().getContent();
        boolean alias = StringUtils.contains(originalContent, CUSTOMER_WORD) || StringUtils.contains(originalContent, CUSTOMER_REMARK_WORD);
        if(StringUtils.equals(message.getChatType(), GroupChatSendMessageType.SINGLE.value())){
            if(message.getIsNowUser()){
                // With `isNowUser`, rows were already generated when the message was saved, so
                // they are read back. Otherwise the stored targets are loaded and turned into rows
                // now.
                List<GroupChatSendMessageUser> tempList = groupChatSendMessageUserService.selectListByMessageId(messageId);
                messageUserList.addAll(tempList);
            }else{
                List<GroupChatSendMessageTarget> messageTargetList = groupChatSendMessageTargetService.selectListByMessageId(messageId);
                message.setMessageTargetList(messageTargetList);
                List<GroupChatSendMessageUser> tempList = service.transToUser(message);
                messageUserList.addAll(tempList);
            }

            // Counts rows, not distinct customers, so duplicate rows for one customer each add to
            // the send total.
            sendQuantity = messageUserList.size();
            List<String> custIdList = Collects.of(messageUserList)
                    .distinct(GroupChatSendMessageUser::getUserId)
                    .toList(GroupChatSendMessageUser::getUserId);

            // 每个客户取userId最大的一个跟进成员作为发送者
            JpaCriteria criteria = JpaCriteria.builder()
                    .select("customerId userId, MAX(userId) sendUserId")
                    .in("customerId", custIdList.toArray())
                    .eq("isDeleted", false)
                    .groupBy("customerId");

            // The column aliases return the customer id as `userId` and the chosen follower as
            // `sendUserId`, so rows map straight onto `GroupChatSendMessageUser`. Deleted follow
            // relations are skipped.
            List<GroupChatSendMessageUser> followUserList = cropCustomerFollowUserService.selectList(criteria, GroupChatSendMessageUser.class);
            Map<String, String> bootmap = Collects.of(followUserList).toMap(GroupChatSendMessageUser::getUserId, GroupChatSendMessageUser::getSendUserId);

            // A customer with no active follower gets a null sender. In the batched branch below,
            // such rows are marked failed instead of being sent.
            for(GroupChatSendMessageUser user : messageUserList){
                user.setSendUserId(bootmap.get(user.getUserId()));
            }
            // 内容含成员昵称占位符时，查出发送成员的名称
            Map<String, String> userMap = new HashMap<>();
            if(StringUtils.contains(originalContent, USER_WORD)){
                List<String> userIdList = Collects.of(messageUserList)
                        .toList(GroupChatSendMessageUser::getSendUserId);
                // Member names are keyed by the member's user id, which is the same value stored
                // as `sendUserId` on the rows.
                List<WxCropUser> userList = wxCropUserService.selectListByWxUserIdListAndAppId(message.getAppId(), userIdList);
                userMap.putAll(Collects.of(userList).toMap(WxCropUser::getUserId, WxCropUser::getName));
            }
            // Customer records give the external user id each request needs and the name used for
            // the customer placeholder.
            List<WxCropCustomer> wxCustList = cropCustomerMapper.selectList(JpaCriteria.builder().in("id", custIdList.toArray()));
            Map<String, WxCropCustomer> wxCustMap = wxCustList.stream()
            		.collect(Collectors.toMap(GenericDomain::getId, e-> e));

            
            if(alias){
                // 替换参数必须各客户各发，不然不同名称的人在一个数据里面参数会混乱
                for(GroupChatSendMessageUser user : messageUserList){
                    // `copyProperties` makes a shallow copy, so each request gets its own new
                    // external-id list rather than adding to the list referenced by the template.
                    SendMessageTemplateRequest smtr = new SendMessageTemplateRequest();
                    BeanUtils.copyProperties(templateRequest, smtr);
                    smtr.setExternalUserIdList(new ArrayList<>());
                    WxCropCustomer cust = wxCustMap.get(user.getUserId());
                    Shift.throwsIfNull(cust, "客户不存在："+user.getUserId());
                    String content = originalContent;
                    // A customer with a null name gets an empty string in place of the
                    // placeholder.
                    content = content.replace(CUSTOMER_WORD, cust.getName()==null ? "" : cust.getName());
                    if(StringUtils.contains(content, USER_WORD)){
                        String userName = userMap.get(user.getSendUserId());
                        Shift.throwsIfNull(cust, "成员不存在："+user.getSendUserId());
                        content = content.replace(USER_WORD,userName==null ? "" : userName);
                    }
                    smtr.setSender(user.getSendUserId());
                    smtr.getExternalUserIdList().add(cust.getExternalUserId());
                    smtr.getText().setContent(content);
                    if(StringUtils.contains(content,CUSTOMER_REMARK_WORD)){
                        WxCropCustomerFollowUser followUser = cropCustomerFollowUserService.selectByCustIdAndWxUserId(cust.getId(), user.getSendUserId());
                        // The remark comes from this customer's follow record for this sender. If
                        // there is no record, or the record's remark is null, the customer's name
                        // is used instead, or an empty string when the name is also null.
                        String remark = Optional.ofNullable(followUser).map(WxCropCustomerFollowUser::getRemark).orElse(StringUtils.defaultString(cust.getName()));
                        smtr.getText().setContent(content.replace(CUSTOMER_REMARK_WORD,remark));
                    }
                    // The map keeps growing across iterations, but `sendMessage` only looks up the
                    // external ids in the current request, so earlier entries are harmless.
                    cropCustomerMap.put(cust.getExternalUserId(), user);
                    List<String> failList = sendMessage(accessToken, smtr, smtr.getExternalUserIdList(), cropCustomerMap);
                    // Each request adds the size of its API fail list. For example, 5
                    // single-customer requests with one failure each give a total of 5.
                    failQuantity += failList.size();
                }
            }else{
                // With no customer placeholder, content is the same for everyone who shares a
                // sender, so rows are batched into one request per sending member.
                Map<String, List<GroupChatSendMessageUser>> sendUserIdMap = Collects.of(messageUserList)
                        .groupingBy(GroupChatSendMessageUser::getSendUserId);

                for(String sendUserId : sendUserIdMap.keySet()){
                    List<GroupChatSendMessageUser> tempUserList = sendUserIdMap.get(sendUserId);
                    // 兼容该客户没有跟进人
                    if(StringUtils.isBlank(sendUserId)){
                        // These rows never reach the API: they are marked failed with a fixed
                        // reason, and their count goes straight into the failure total.
                        for(GroupChatSendMessageUser user : tempUserList){
                            user.setSendStatus(GroupChatSendMessageStatus.FAILURE.value());
                            user.setSendResult("该客户没有跟进的成员");
                        }
                        failQuantity += tempUserList.size();
                        continue;
                    }
                    SendMessageTemplateRequest smtr = new SendMessageTemplateRequest();
                    BeanUtils.copyProperties(templateRequest, smtr);
                    smtr.setExternalUserIdList(new ArrayList<>());
                    smtr.setSender(sendUserId);
                    String content = originalContent;
                    // Every row in the batch has the same sender, so the member-name placeholder
                    // is replaced once per request.
                    if(StringUtils.contains(content, USER_WORD)){
                        String userName = userMap.get(sendUserId);
                        content = content.replace(USER_WORD,userName==null ? "" : userName);
                        smtr.getText().setContent(content);
                    }
                    for(GroupChatSendMessageUser user : tempUserList){
                        WxCropCustomer cust = wxCustMap.get(user.getUserId());
                        // Each customer's external id is added to the request and registered in
                        // the map, so `sendMessage` can trace each external id back to its row.
                        smtr.getExternalUserIdList().add(cust.getExternalUserId());
                        cropCustomerMap.put(cust.getExternalUserId(), user);
                    }
                    List<String> failList = sendMessage(accessToken, smtr, smtr.getExternalUserIdList(), cropCustomerMap);
                    failQuantity += failList.size();
                }
            }
        }else if(StringUtils.equals(message.getChatType(), GroupChatSendMessageType.GROUP.value())){
            // Group sends always reload the stored targets and rebuild the rows, whatever
            // `isNowUser` says.
            List<GroupChatSendMessageTarget> messageTargetList = groupChatSendMessageTargetService.selectListByMessageId(messageId);
            message.setMessageTargetList(messageTargetList);

            List<GroupChatSendMessageUser> tempList = service.transToUser(message);
            messageUserList.addAll(tempList);

            // Rows are grouped by chat owner, so each owner gets one request as sender;
            // `sendGroupMessage` updates every row in that owner's group.
            Map<String, List<GroupChatSendMessageUser>> sendUserMap = Collects.of(messageUserList)
                    .groupingBy(GroupChatSendMessageUser::getSendUserId);

            for(String sendUserId : sendUserMap.keySet()){
                List<GroupChatSendMessageUser> userList = sendUserMap.get(sendUserId);
                SendMessageTemplateRequest smtr = new SendMessageTemplateRequest();
                BeanUtils.copyProperties(templateRequest, smtr);
                smtr.setExternalUserIdList(new ArrayList<>());
                smtr.setSender(sendUserId);
                List<String> failList = sendGroupMessage(accessToken, smtr, userList);
                failQuantity += failList.size();
            }
            // 按群主区分，发送数量为群主数
            sendQuantity = sendUserMap.size();
        }

        // The status, prepare time and send count are set before the rows are written back. The
        // fail and success counts are set afterwards, only on the returned object. For example, 10
        // sent with 3 failed gives 7 successes.
        message.setStatus(GroupChatSendMessageStatus.TO_BE_SEND.value());
        message.setPrepareSendTime(new Date());
        message.setSendQuantity(sendQuantity);
        groupChatSendMessageUserService.updateAfterSend(message, messageUserList);
        message.setSendFailQuantity(failQuantity);
        message.setSendSuccessQuantity(sendQuantity - failQuantity);

        return message;
    }

    /**
     * Makes one API call for all of an owner's chats. When the call succeeds, a row is marked
     * failed only if its chat id is in the fail list; when it does not succeed, every row is
     * marked failed. The raw fail list is returned for counting.
     */
    private List<String> sendGroupMessage(String accessToken,
                                   SendMessageTemplateRequest templateRequest,
                                   List<GroupChatSendMessageUser> userList){
        SendMessageTemplateResponse response = wechatCronHelper.sendMessageTemplate(accessToken, templateRequest);
        List<String> failList = response.getFailList();
        // 同一次请求的所有记录共用同一个sendMessageId和发送结果
        for(GroupChatSendMessageUser sendMessageUser : userList){
            sendMessageUser.setSendMessageId(response.getMessageId());
            sendMessageUser.setSendResult(response.getErrorMessage());
            if(response.isSuccess()){
                if(failList.contains(sendMessageUser.getWxChatId())){
                    sendMessageUser.setSendStatus(GroupChatSendMessageStatus.FAILURE.value());
                }else{
                    sendMessageUser.setSendStatus(GroupChatSendMessageStatus.TO_BE_SEND.value());
                }
            }else{
                sendMessageUser.setSendStatus(GroupChatSendMessageStatus.FAILURE.value());
            }
        }
        return failList;
    }

    /**
     * Makes one API call for the request. Each external id must already be in `cropCustomerMap`,
     * because the id is used to find the row to update. Status follows the same rules as
     * `sendGroupMessage`, but failures are matched by external user id.
     */
    private List<String> sendMessage(String accessToken,
                              SendMessageTemplateRequest templateRequest,
                              List<String> externalUserIdList,
                              Map<String, GroupChatSendMessageUser> cropCustomerMap){
        SendMessageTemplateResponse response = wechatCronHelper.sendMessageTemplate(accessToken, templateRequest);
        List<String> failList = response.getFailList();
        // 同一次请求的所有记录共用同一个sendMessageId和发送结果
        for(String wxUserId : externalUserIdList){
            GroupChatSendMessageUser sendMessageUser = cropCustomerMap.get(wxUserId);
            sendMessageUser.setSendMessageId(response.getMessageId());
            sendMessageUser.setSendResult(response.getErrorMessage());
            if(response.isSuccess()){
                if(failList.contains(wxUserId)){
                    sendMessageUser.setSendStatus(GroupChatSendMessageStatus.FAILURE.value());
                }else{
                    sendMessageUser.setSendStatus(GroupChatSendMessageStatus.TO_BE_SEND.value());
                }
            }else{
                sendMessageUser.setSendStatus(GroupChatSendMessageStatus.FAILURE.value());
            }
        }
        // The caller counts failures by the length of this list, not by how many rows were marked
        // failed, so an unsuccessful response with an empty fail list adds nothing to the failure
        // total.
        return failList;
    }
}
