/*
 * Exposes GET endpoints under /api/v1/demo that each run one backend task on demand: syncing corp
 * customers, users, departments and behavior tags, replaying friend-cancel records, sending or
 * checking group messages, and exercising Redis counters and a thread-local. Endpoints that call
 * WeChat with a token first resolve the contact CropApp through cropAppService.selectContact and
 * then get a corp access token from cropWxService, and that order must hold. Beyond the injected
 * services, the shared state is the Redis store reached through simpleRedisTemplate, where several
 * endpoints write, count or delete keys prefixed test_key_ and add_customer_, and the static
 * THREAD_LOCAL.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.domain.App;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.enums.ConfigTypeEnum;
import com.cyvedex.base.service.AppService;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.AppCopyHandler;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Collects;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.SpringUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropCustomerRequest;
import com.cyvedex.wechat.model.cron.CropCustomerTagRequest;
import com.cyvedex.wechat.model.cron.CropCustomerTagResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.domain.crop.WxCropDept;
import com.cyvedex.wx.persistence.CropAppMapper;
import com.cyvedex.wx.persistence.crop.WxCropDeptMapper;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropDeptChainService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.ActionTrace;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.BehaviorTagGroup;
import com.cyvedex.wxscrm.domain.Friend;
import com.cyvedex.wxscrm.domain.FriendCancel;
import com.cyvedex.wxscrm.domain.GroupChatSendMessage;
import com.cyvedex.wxscrm.enums.GroupChatSendMessageStatus;
import com.cyvedex.wxscrm.persistence.BehaviorTagGroupMapper;
import com.cyvedex.wxscrm.persistence.BehaviorTagMapper;
import com.cyvedex.wxscrm.scheduler.DynamicQrcodeUpDownTimeScheduler;
import com.cyvedex.wxscrm.scheduler.GroupChatSendMessageScheduler;
import com.cyvedex.wxscrm.scheduler.GroupInvitationScheduler;
import com.cyvedex.wxscrm.scheduler.GroupMessageSendResultScheduler;
import com.cyvedex.wxscrm.service.ActionTraceService;
import com.cyvedex.wxscrm.service.BehaviorTagGroupService;
import com.cyvedex.wxscrm.service.BehaviorTagService;
import com.cyvedex.wxscrm.service.CustomerService;
import com.cyvedex.wxscrm.service.DynamicQrcodeMaterialService;
import com.cyvedex.wxscrm.service.FriendCancelService;
import com.cyvedex.wxscrm.service.FriendService;
import com.cyvedex.wxscrm.service.GroupChatSendMessageItemService;
import com.cyvedex.wxscrm.service.GroupChatSendMessageService;
import com.cyvedex.wxscrm.service.GroupInvitationService;
import com.cyvedex.wxscrm.service.GroupMessageSendResultService;
import com.cyvedex.wxscrm.service.KnowledgeAnswerService;
import com.cyvedex.wxscrm.service.MaterialService;
import com.cyvedex.wxscrm.service.SpeechcraftService;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.support.atomic.RedisAtomicLong;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * demo控制器
 *
 */
@RestController
@RequestMapping("/api/v1/demo")
public class DemoController extends CrudController<Friend> {
    private final static Logger log = LoggerFactory.getLogger(DemoController.class);

    @Autowired
    private FriendService service;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private WxCropCustomerService wxCropCustomerService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private FriendCancelService friendCancelService;
    @Autowired
    private GroupChatSendMessageService groupChatSendMessageService;
    @Autowired
    private GroupChatSendMessageScheduler groupChatSendMessageScheduler;
    @Autowired
    private CropAppMapper cropAppMapper;



    /**
     * Supplies FriendService to the CrudController base, so the inherited CRUD operations act on
     * Friend records.
     */
    @Override
    public CrudService<Friend> getService() {
        return service;
    }

    /**
     * Resolves the current app's contact CropApp from getAppId(), exchanges it for a corp access
     * token, and asks wxCropCustomerService to refresh customers for that corp, passing a fixed
     * identifier as the third argument and null as the fourth; the refreshed list is returned as
     * is.
     */
    @GetMapping("/refreshCustomer")
    public RestResponse refreshCustomer(HttpServletRequest request) {
        CropApp cropApp = cropAppService.selectContact(getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        List<WxCropCustomer> list = wxCropCustomerService.refresh(accessToken, cropApp.getCropId(), "wmWKk9JJYX9KbOF8fE--odIFQJsV31Df", null);
        return RestResponse.success(list);
    }

    /**
     * Inserts one FriendCancel with a fixed customer, user and delete time and returns it; the
     * mapping is spelled refreshFriecnd, so callers must use that path.
     */
    @GetMapping("/refreshFriecnd")
    public RestResponse refreshFriend(HttpServletRequest request) {
        // The seconds value is multiplied by 1000 to build the Date, and the division below turns
        // it back into the same seconds count, so deleteTime is stored in seconds rather than
        // milliseconds.
        Date deleteTime= new Date(Long.valueOf("1594177253") * 1000 );
        FriendCancel cancel = new FriendCancel();
        cancel.setCustomerId("wmHAu2DQAAPxn0MYjoVSaxFU49nRJvjg");
        cancel.setUserId("SAMPLEUSER");
        cancel.setDeleteTime(deleteTime.getTime() / 1000);
        friendCancelService.insert(cancel);
        return RestResponse.success(cancel);

    }

    @Autowired
    private WxCropUserService wxCropUserService;

    /**
     * Refreshes one corp user named by the wxUserId parameter; an exception from the refresh is
     * printed and turned into an error response, while failures in selecting the app or getting
     * the token happen before the try and propagate.
     */
    @GetMapping("/refreshSimpleUser")
    public RestResponse refreshSimpleUser(String wxUserId, HttpServletRequest request) {
        CropApp cropApp = cropAppService.selectContact(getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        String cropAppId = cropApp.getCropId();
        try{
            wxCropUserService.refreshSimpleUser(accessToken, cropAppId, wxUserId);
            return RestResponse.success("刷新成功");
        }catch(Exception e){
            e.printStackTrace();
            return RestResponse.error("刷新失敗");
        }
    }

    /**
     * Sends the message with the given id at once through groupChatSendMessageService.send and
     * returns it; the selection is by id alone, with no check here of scheduled time, deletion
     * flag or status.
     */
    @GetMapping("/sendMessage")
    public RestResponse sendMessage(String id, HttpServletRequest request) {
        String nowTime = DateUtil.toTimeString(new Date());
        JpaCriteria.builder().le("scheduledSendTime", nowTime)
                .eq("isDeleted", false)
                .eq("status", GroupChatSendMessageStatus.NEW.value());
        GroupChatSendMessage message = groupChatSendMessageService.selectById(id);
        groupChatSendMessageService.send(message);
        return RestResponse.success(message);
    }

    /**
     * Despite the response text, it only writes the value 1 in Redis under test_key_ plus id, the
     * same key the /redis endpoint counts on.
     */
    @GetMapping("/getSendMessageResult")
    public RestResponse getSendMessageResult(String id, HttpServletRequest request) {
        simpleRedisTemplate.set("test_key_"+id, 1);
        return RestResponse.success("获取企业群发消息发送结果");
    }

    @Autowired
    private GroupMessageSendResultService groupMessageSendResultService;
    /**
     * Gets a token for the current app and has the group-message scheduler update the send result
     * of one message, chosen by id, outside its normal run.
     */
    @GetMapping("/updateMessageSend")
    public RestResponse updateMessageSend(String id, HttpServletRequest request) {
        CropApp cropApp = cropAppService.selectContact(getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);

        GroupChatSendMessage groupChatSendMessage = groupChatSendMessageService.selectById(id);
        groupChatSendMessageScheduler.updateSendMessageResult(accessToken, groupChatSendMessage);
        return RestResponse.success("获取v2结果 ->");
    }

    int counter = 0;
    /**
     * Increments a Redis-backed counter at test_key_ plus id; getAndIncrement returns the value
     * before the increment, so on a fresh key the first call reports 0 and the next 1. The local
     * counter hides the instance field of the same name.
     */
    @GetMapping("/redis")
    public RestResponse redis(String id, HttpServletRequest request) {
        String redisKey = "test_key_"+id;
        RedisAtomicLong counter = new RedisAtomicLong(redisKey, simpleRedisTemplate.getRedisTemplate().getConnectionFactory());
        Long value = counter.getAndIncrement();
        System.out.println("v2的值 -> "+value);
        return RestResponse.success("获取v2结果 ->"+value);
    }

    @Autowired
    private WxCropDeptMapper wxCropDeptMapper;
    @Autowired
    private WxCropDeptChainService wxCropDeptChainService;
    /**
     * Loads every non-deleted department of all apps, groups them by appId and saves each app's
     * list with its own call, so one app's departments are never mixed with another's; departments
     * from apps A, A and B give two save calls, with two entries and one entry.
     */
    @GetMapping("/refreshDeptChain")
    public RestResponse refreshDeptChain(HttpServletRequest request) {
        List<WxCropDept> deptList = wxCropDeptMapper.selectList(JpaCriteria.builder().eq("isDeleted",false));
        if(deptList != null){
            Map<String, List<WxCropDept>> groupDeptMap = deptList.stream().collect(Collectors.groupingBy(d -> d.getAppId()));
            for(String appId : groupDeptMap.keySet()){
                List<WxCropDept> list = groupDeptMap.get(appId);
                wxCropDeptChainService.save(list);
            }
        }
        return RestResponse.success("刷新群链成功");
    }


    /**
     * Replays an existing FriendCancel through cancelFriend; the id must name an existing record,
     * since the loaded object is used directly and a missing one fails with a
     * NullPointerException.
     */
    @GetMapping("/cancelFriend")
    public RestResponse cancelFriend(String id, HttpServletRequest request) {
        FriendCancel friend = friendCancelService.selectById(id);
        // cancelFriend inserts the record: the replay is saved as a new row
        friend.setId(null);
        friendCancelService.cancelFriend(friend);
        return RestResponse.success("获取企业群发消息发送结果");
    }

    @Autowired
    private GroupInvitationScheduler groupInvitationScheduler;
    /**
     * Runs the group-invitation scheduler's update pass once, on demand.
     */
    @GetMapping("/updateInviteSend")
    public RestResponse updateInviteSend(HttpServletRequest request) {
        groupInvitationScheduler.updateInviteSend();
        return RestResponse.success("获取企业群发消息发送结果");
    }

    @Autowired
    private GroupInvitationService groupInvitationService;
    /**
     * Calls the invitation handler once with null as the first argument and fixed identifiers for
     * the rest.
     */
    @GetMapping("/handleInvitation")
    public RestResponse handleInvitation(HttpServletRequest request) {
        groupInvitationService.handle(null, "20112700001131","wm3tijBwAAwiNzvyMs4-u0ST2FGe4BwA","e9cc67d37cd248d7b24f459da27ab17d","DemoUser", "8d6fa809db464406ba0014a931ef4a8c");
        return RestResponse.success("自动拉群成功");
    }

    /**
     * Returns the union id read from the request's session and the open id that SessionUtil reads
     * without a request argument; the messageId parameter takes no part.
     */
    @GetMapping("/getUnionId")
    public RestResponse getUnionId(String messageId, HttpServletRequest request) {
        String unionId = SessionUtil.getUnionId(request);
        String openId = SessionUtil.getOpenId();
        return RestResponse.success(Bootmap.of().putVal("openId", openId).putVal("unionId",unionId));
    }
    @Autowired
    private FileServerService fileServerService;

    /**
     * Runs the customer send-result update, then deletes the add_customer_ key for a fixed
     * external user id, which resets the duplicate window that /testIncr counts on that same key.
     */
    @GetMapping("/updateCustomerSendResult")
    public RestResponse updateCustomerSendResult(String messageId, HttpServletRequest request) {
        groupMessageSendResultScheduler.updateCustomerSendResult();
        String externalUserId = "ExternalUserID";
        String redisKey = "add_customer_".concat(externalUserId);
        simpleRedisTemplate.delete(redisKey);
        return RestResponse.success("更新客户发送结果成功");
    }

    /**
     * Prints the name of each AppCopyHandler bean, then uses a Redis counter at add_customer_ plus
     * a fixed id as a ten-second duplicate guard: the first hit sees 0 and gets the success
     * response, later hits inside the window see 1, 2 and so on and get the repeat response.
     */
    @GetMapping("/testIncr")
    public RestResponse testIncr(HttpServletRequest request) {
        ApplicationContext context = SpringUtil.getContext();
        String[] beans = context.getBeanNamesForType(AppCopyHandler.class);
        for (String b : beans) {
            System.out.println(b);
        }
        String externalUserId = "ExternalUserID";
        String redisKey = "add_customer_".concat(externalUserId);
        RedisAtomicLong counter = new RedisAtomicLong(redisKey, simpleRedisTemplate.getRedisTemplate().getConnectionFactory());
        Long value = counter.getAndIncrement();
        // first hit in the window starts the 10-second expiry
        if(value == 0){
            counter.expire(10, TimeUnit.SECONDS);
        }
        if(value > 0){
            return RestResponse.success("重复访问 -> "+value);
        }
        return RestResponse.success("执行成功 -> "+value);
    }

    @Autowired
    private AppService appService;
    @Autowired
    private ConfigService configService;
    /**
     * For each running app, creates the send_business_card config of type CROP_FRIEND with value
     * "0" only when selectByKey returns null for that app, so a second call skips apps that
     * already have the key; a null app list returns success without changes.
     */
    @GetMapping("/initConfig")
    public RestResponse initConfig(HttpServletRequest request) {
        List<App> appList = appService.selectRunningApp();
        if(appList != null){
            String key = "send_business_card";
            for(App app : appList){
                    Config db = configService.selectByKey(key, app.getAppId());
                    if(db == null){
                        Config config = configService.create(app.getAppId(), ConfigTypeEnum.CROP_FRIEND.getIndex(), key,"发送名片小程序","0",null, 1, null, (short)1, true );
                        configService.insert(config);
                    }
            }
        }

        return RestResponse.success("执行成功 -> ");
    }

    @GetMapping("/testActionTrace")
    public RestResponse testActionTrace(String apiUrl, HttpServletRequest request) {
        // The apiUrl parameter is overwritten with a fixed path, so the lookup always reads the
        // cached ActionTrace for that path whatever the caller sends.
        apiUrl = "/api/v1/behaviorTagGroup/getRecord";
        ActionTrace trace = actionTraceService.selectCacheByApiUrl(apiUrl);
        return RestResponse.success("执行成功 -> "+ SimpleJackson.toJson(trace));
    }

    /**
     * Holds a per-thread copy of an ActionTrace for /testThread; each thread reads only its own
     * value, and the finally block removes it so pooled server threads do not carry it into later
     * requests.
     */
    protected static final ThreadLocal<ActionTrace> THREAD_LOCAL = new ThreadLocal<>();

    /**
     * Builds a copy of the cached trace whose name gets the shared Redis counter value as suffix,
     * stores it in THREAD_LOCAL, waits 10 ms and prints the name read back, so concurrent calls
     * each print their own suffix. Copying with BeanUtils keeps the rename off the trace returned
     * by selectCacheByApiUrl, which is the object serialized in the response.
     */
    @GetMapping("/testThread")
    public RestResponse testThread() {
               String redisKey = "test_key_";
        RedisAtomicLong counter = new RedisAtomicLong(redisKey, simpleRedisTemplate.getRedisTemplate().getConnectionFactory());
        Long value = counter.getAndIncrement();
        String apiUrl = "/api/v1/behaviorTagGroup/getRecord";
        ActionTrace trace = actionTraceService.selectCacheByApiUrl(apiUrl);
        ActionTrace target = new ActionTrace();
        BeanUtils.copyProperties(trace, target);
        target.setName(target.getName()+value);
        THREAD_LOCAL.set(target);
        try {
            try{
                // An interrupted sleep is swallowed so the thread-local read and the response
                // still follow.
                Thread.sleep(10);
            }catch (Exception e){

            }
            System.out.println(THREAD_LOCAL.get().getName());
            return RestResponse.success("执行成功 -> "+ SimpleJackson.toJson(trace));
        } finally {
            THREAD_LOCAL.remove();
        }
    }

    @Autowired
    private GroupMessageSendResultScheduler groupMessageSendResultScheduler;
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Autowired
    private SpeechcraftService speechcraftService;
    @Autowired
    private DynamicQrcodeMaterialService dynamicQrcodeMaterialService;
    @Autowired
    private GroupChatSendMessageItemService groupChatSendMessageItemService;
    @Autowired
    private KnowledgeAnswerService knowledgeAnswerService;
    @Autowired
    private MaterialService materialService;

    /**
     * Updates media ids for speechcraft, dynamic QR code materials, group message items, knowledge
     * answers and materials in that order; the first exception stops the remaining updates and is
     * logged, not rethrown. It has no request mapping, so it runs only when called directly.
     */
    public void updateMediaId(){
        try{
            log.error("企业微信侧边栏的MediaId更新开始执行");
            speechcraftService.updateMediaId();
            dynamicQrcodeMaterialService.updateMediaId();
            groupChatSendMessageItemService.updateMediaId();
            knowledgeAnswerService.updateMediaId();
            materialService.updateMediaId();
        }catch (Exception e){
            log.error("侧边栏的MediaId更新出错", e);
        }

    }

    @Autowired
    private ActionTraceService actionTraceService;

    @Autowired
    private BehaviorTagGroupService behaviorTagGroupService;
    @Autowired
    private BehaviorTagGroupMapper behaviorTagGroupMapper;
    @Autowired
    private BehaviorTagService behaviorTagService;
    @Autowired
    private BehaviorTagMapper behaviorTagMapper;
    @Autowired
    private WechatCronHelper wechatCronHelper;

    /**
     * Pushes each non-deleted behavior tag group and its tags to WeChat through addCropTag and
     * writes the returned WeChat group and tag ids and times back to the database; groups whose
     * app has no contact CropApp, or that have no tags, are skipped.
     */
    @GetMapping("/refreshBehaviorTag")
    public RestResponse refreshBehaviorTag(HttpServletRequest request) {
        List<BehaviorTagGroup> groupList = behaviorTagGroupMapper.selectList(JpaCriteria.builder().eq("isDeleted", false));
        if (groupList != null && groupList.size() > 0) {
            for (BehaviorTagGroup group : groupList) {
                CropApp cropApp = cropAppService.selectContact(group.getAppId());
                if(cropApp == null){
                    continue;
                }
                // The customer secret replaces the secret on this CropApp before the token is
                // fetched, so the token is issued for the customer secret.
                cropApp.setSecret(cropApp.getCustomerSecret());
                String accessToken = cropWxService.getCropAccessToken(cropApp);
                List<BehaviorTag> tagList = behaviorTagService.selectListByGroupId(group.getId());
                group.setTagList(tagList);

                if(tagList == null || tagList.size() == 0){
                    continue;
                }
                CropCustomerTagRequest tagRequest = new CropCustomerTagRequest();
                tagRequest.setGroupId(group.getWxGroupId());
                tagRequest.setGroupName(group.getName());
                tagRequest.setCreateTime(group.getWxGroupTime());
                tagRequest.setOrder(group.getSequence());
                List<CropCustomerTagRequest.Tag> wxTagList = new LinkedList<>();

                for(BehaviorTag tag : tagList){
                    CropCustomerTagRequest.Tag wxTag = new CropCustomerTagRequest.Tag();
                    wxTag.setId(tag.getWxTagId());
                    wxTag.setName(tag.getName());
                    wxTag.setOrder(tag.getSequence());
                    wxTag.setCreateTime(tag.getWxTagTime());
                    wxTagList.add(wxTag);
                }

                try{
                    tagRequest.setTagList(wxTagList);
                    tagRequest.setAccessToken(accessToken);
                    // Any failure in the call or the write-back is logged with the group as JSON
                    // and the loop goes on to the next group; groups already written stay updated.
                    CropCustomerTagResponse result = wechatCronHelper.addCropTag(tagRequest);
                    group.setWxGroupId(result.getGroupId());
                    group.setWxGroupTime(result.getCreateTime());
                    group.setUpdateTime(new Date());
                    behaviorTagGroupService.update(group);
                    // Response tags are matched to local tags by name; a local tag whose name is
                    // not in the response gets null from the map, which throws into the catch and
                    // leaves that group's later tags unchanged.
                    Map<String, CropCustomerTagResponse.Tag> groupMap = Collects.of(result.getTagList()).toMap(CropCustomerTagResponse.Tag::getName);
                    for(BehaviorTag tag : tagList){
                        CropCustomerTagResponse.Tag wxTag = groupMap.get(tag.getName());
                        tag.setWxTagId(wxTag.getId());
                        tag.setWxTagTime(wxTag.getCreateTime());
                        tag.setUpdateTime(new Date());
                        behaviorTagService.updateSelective(tag);
                    }
                }catch(Exception e){
                    log.error("行为标签同步到企业微信失败， {}", SimpleJackson.toJson(group));
                    e.printStackTrace();
                }
            }
        }
        return RestResponse.success("刷新成功");
    }

    @Autowired
    DynamicQrcodeUpDownTimeScheduler dynamicQrcodeUpDownTimeScheduler;
    /**
     * Runs the dynamic QR code user refresh once and returns no body.
     */
    @GetMapping("/refreshQrcodeUser")
    public void refreshQrcodeUser() {

        dynamicQrcodeUpDownTimeScheduler.refreshQrcodeUser();
    }
    @Autowired
    CustomerService customerService;

    /**
     * Updates the remark, company and description of a fixed external customer as seen by a fixed
     * corp user, and only when updateCustomerRemark returns 0 also updates the local follow-user
     * data from the same request.
     */
    @GetMapping("/refreshCustomerRemarks")
    public void refreshCustomerRemarks(){
        CropApp cropApp = cropAppService.selectContact(getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        CropCustomerRequest custRequest = new CropCustomerRequest();
        custRequest.setExternalUserId("wm3tijBwAAUH40BA4qRsUm-lZZjoeFZQ");
        custRequest.setCompany("示例网络公司");
        custRequest.setRemark("SAMPLEUSER漂亮");
        custRequest.setDescription("测试账号");
        custRequest.setMobileList(null);
        String wxUserId = "DemoUser";

        if (StringUtils.isNotBlank(wxUserId)) {
            custRequest.setUserId(wxUserId);

            int result = wechatCronHelper.updateCustomerRemark(accessToken, custRequest);
            if (result == 0) {
                customerService.updateFollowUserAfterRefreshCrop(custRequest);
            }
        }

    }
}
