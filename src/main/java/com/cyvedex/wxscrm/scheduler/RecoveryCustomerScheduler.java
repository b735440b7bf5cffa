/*
 * Once a day at 09:00, applies every non-deleted recovery rule: it finds customers whose follow-up
 * has lapsed in a lifecycle stage the rule covers, moves them into the high-seas pool, and
 * messages the affected follow users. recoveryCustomer walks the rules. For each rule, carriedOut
 * loads the app, token, agent and relations into static fields, resets the two remind maps, and
 * runs executeRule once per relation. executeRule calls verifiedUser for each customer whose stage
 * matches a rule entry, and verifiedUser adds to the remind maps. carriedOut sends the messages
 * only after all relations are done, so each rule needs its own pass from start to finish before
 * the next rule begins.
 */
package com.cyvedex.wxscrm.scheduler;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.domain.App;
import com.cyvedex.base.service.AppService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wxscrm.domain.CustomerLifeCycle;
import com.cyvedex.wxscrm.domain.RecoveryDelay;
import com.cyvedex.wxscrm.domain.RecoveryRule;
import com.cyvedex.wxscrm.domain.RecoveryRuleInfo;
import com.cyvedex.wxscrm.domain.RecoveryRuleRelation;
import com.cyvedex.wxscrm.persistence.RecoveryDelayMapper;
import com.cyvedex.wxscrm.persistence.RecoveryRuleInfoMapper;
import com.cyvedex.wxscrm.persistence.RecoveryRuleMapper;
import com.cyvedex.wxscrm.service.CustomerLifeCycleService;
import com.cyvedex.wxscrm.service.CustomerLifeCycleToUserService;
import com.cyvedex.wxscrm.service.HighSeasPoolCustomerService;
import com.cyvedex.wxscrm.service.RecoveryRemindRecordService;
import com.cyvedex.wxscrm.service.RecoveryRuleRelationService;
import com.cyvedex.wxscrm.service.RecoveryRuleUserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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

/**
 * 回收客户定时任务
 */
@Component
public class RecoveryCustomerScheduler {
    private static final Logger log = LoggerFactory.getLogger(RecoveryCustomerScheduler.class);

    @Autowired
    private RecoveryRuleMapper ruleMapper;

    @Autowired
    private RecoveryRuleInfoMapper ruleInfoMapper;

    @Autowired
    private RecoveryRuleUserService ruleUserService;

    @Autowired
    private WxCropCustomerService customerService;

    @Autowired
    private CustomerLifeCycleToUserService lifeCycleToUserService;

    @Autowired
    private CustomerLifeCycleService lifeCycleService;

    @Autowired
    private HighSeasPoolCustomerService poolCustomerService;

    @Autowired
    private WxCropCustomerFollowUserService followUserService;

    @Autowired
    private RecoveryRuleRelationService ruleRelationService;

    @Autowired
    private RecoveryRemindRecordService recordService;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private CropWxService cropWxService;

    @Autowired
    private AppService appService;

    @Autowired
    private RecoveryDelayMapper delayMapper;

    @Autowired
    private ServerConfig serverConfig;

    private static Logger logger = LoggerFactory.getLogger(RecoveryCustomerScheduler.class);
    /**
     * URL, ACCESS_TOKEN, RECOVERY_RULE and AGENT_ID hold the rule currently being processed.
     * carriedOut sets them first, and verifiedUser and the send methods read them afterwards.
     */
    private static String URL;
    private static String ACCESS_TOKEN;
    private static RecoveryRule RECOVERY_RULE;
    private static Integer AGENT_ID;
    /**
     * Keys have the form "stage,userId,days"; each value counts that user's customers that are due
     * for the early reminder.
     */
    private static Map<String,Integer> SOON_REMIND_MAP;
    /**
     * Keys have the form "stage,userId"; each value counts the customers recovered from that
     * follow user in that stage.
     */
    private static Map<String,Integer> ALREADY_REMIND_MAP;

    /**
     * Placeholders, in order: stage name, then customer count.
     */
    private static final String ALREADY_RECOVERY_CONTENT = "在【%s】阶段，您有%s位企微客户，由于长时间未跟进，已进入【可认领】公海池，如有其他同事认领，请您将客户共享给同事，谢谢。";
    /**
     * Placeholders, in order: stage name, customer count, then the rule entry's unfollowed-days
     * limit taken from the map key.
     */
    private static final String SOON_RECOVERY_CONTENT = "在【%s】阶段，您有%s位企微客户，即将达到共享客户条件（超过%s天未添加跟进情况），请尽快跟进。";

    @Scheduled(cron = "0 0 9 * * ? ")
    public void recoveryCustomer(){
        List<RecoveryRule> rules = this.ruleMapper.selectList(JpaCriteria
                .builder()
                .eq("isDeleted", false));
        for (RecoveryRule rule : rules) {
            carriedOut(rule);
        }
    }


    /**
     * 按回收规则回收客户，并向跟进人发送即将回收与已回收的提醒
     */
    public void carriedOut(RecoveryRule rule){
        // New maps for each rule, so counts from an earlier rule are not sent again with this one.
        this.SOON_REMIND_MAP = new HashMap<>();
        this.ALREADY_REMIND_MAP = new HashMap<>();
        Map<String, List<WxCropCustomerFollowUser>> custMap = null;
        Map<String, CustomerLifeCycle> cycleMap = null;
        List<String> ruleUserIds = new ArrayList<>();
        App app = this.appService.selectById(rule.getAppId());
        // Base address for the detail links in both reminder messages: the server domain, then
        // "/", then the app code.
        String url = this.serverConfig.getDomain() + "/" + app.getCode();
        this.URL = url;
        this.RECOVERY_RULE = rule;
        CropApp cropApp = this.cropAppService.selectContact(rule.getAppId());
        this.AGENT_ID = cropApp.getAgentId();
        String accessToken = this.cropWxService.getCropAccessToken(cropApp);
        this.ACCESS_TOKEN = accessToken;
        List<RecoveryRuleRelation> relations = this.ruleRelationService.getMapper().selectList(JpaCriteria
                .builder()
                .eq("ruleId", rule.getId()));
        if(relations!=null && relations.size()>0){
            List<String> relationIds = relations.stream()
                    .map(relation -> relation.getRelationId())
                    .collect(Collectors.toList());
            // User ids of all the rule's relations; they narrow the customers that
            // selectNotRecycled returns.
            ruleUserIds = this.ruleUserService.getUserIds(relationIds);
        }
        // 全部 未回收客户
        custMap = this.customerService.selectNotRecycled(rule.getAppId(), ruleUserIds);

        cycleMap = this.lifeCycleService.getUnClaimCustMap(rule.getAppId());

        for (RecoveryRuleRelation relation : relations) {
            List<RecoveryRuleInfo> ruleInfoList = this.ruleInfoMapper.selectList(JpaCriteria
                    .builder()
                    .eq("relationId", relation.getRelationId())
            );

            // Entries of type "universal" run against the full map of customers not yet recycled.
            // Entries of type "appoint" load only the customers of that relation's own users. Any
            // other type is skipped.
            if(StringUtil.equals(relation.getType(), "universal")){
               executeRule(custMap,cycleMap,ruleInfoList);
            }else if(StringUtil.equals(relation.getType(), "appoint")){
                List<String> relationIds = new LinkedList<>();
                relationIds.add(relation.getRelationId());
                List<String> relationUserIds = this.ruleUserService.getUserIds(relationIds);
                Map<String, List<WxCropCustomerFollowUser>> relationCusts = this.poolCustomerService.getInfoUserCusts(rule.getAppId(), relationUserIds);
                executeRule(relationCusts,cycleMap,ruleInfoList);
            }
        }

        // 回收未纳入SCRM的客户
        this.poolCustomerService.recoveryUnScrmCust(rule.getAppId(),rule.getUnScrmCustRecycleDay());
        // Messages go out only after every relation and the non-SCRM recovery have run, so each
        // key is sent once with its total count.
        sendSoonMessage(ACCESS_TOKEN,AGENT_ID,SOON_REMIND_MAP,SOON_RECOVERY_CONTENT);
        sendAlreadyMessage(ACCESS_TOKEN,AGENT_ID,ALREADY_REMIND_MAP,ALREADY_RECOVERY_CONTENT);
    }


    /**
     * For each customer in map, looks up the customer's lifecycle stage in cycleMap and skips
     * customers with no entry. Each rule entry whose lifeCycleId equals the stage id calls
     * verifiedUser, passing that entry's days as the limit.
     */
    public void executeRule(Map<String, List<WxCropCustomerFollowUser>> map,Map<String, CustomerLifeCycle> cycleMap,List<RecoveryRuleInfo> ruleInfos){
        if(!map.isEmpty()){
            for (String customerId : map.keySet()) {
                CustomerLifeCycle lifeCycle = cycleMap.get(customerId);
                for(RecoveryRuleInfo info: ruleInfos){
                    if(lifeCycle!=null && StringUtil.equals(info.getLifeCycleId(),lifeCycle.getId())){
                        // 客户所在阶段匹配规则，校验是否需要回收
                        verifiedUser(customerId,info.getDays(),info,lifeCycle.getCycleName() ,map.get(customerId));
                    }
                }
            }
        }
    }

    /**
     * Checks each follow user of one customer. It counts whole days since the last follow-up, then
     * either marks the pair as past the limit or, when exactly beforeRemindDays remain, counts an
     * early reminder and records it. The customer is recovered only when every follow user is past
     * the limit.
     */
    public void verifiedUser( String customerId,Integer unFollowDays, RecoveryRuleInfo ruleInfo,String lifeCycleName,List<WxCropCustomerFollowUser> followUsers){
        Date today = DateUtil.getToday0oClock();
        List<WxCropCustomerFollowUser> customers = new LinkedList<>();
        // 判断客户是否达到条件
        long day = 0;
        // Extension days apply only when a RecoveryDelay row exists for this user and customer.
        // They are forced to 0 when the rule has extension switched off.
        Integer extensionDays = RECOVERY_RULE.getExtensionDays();
        for(WxCropCustomerFollowUser followUser : followUsers){
            RecoveryDelay delay = this.delayMapper.select(JpaCriteria
                    .builder()
                    .eq("userId", followUser.getUserId())
                    .eq("customerId", customerId));
            // 距离最后跟进时间的天数
            day = (today.getTime()-DateUtil.get0oClock(followUser.getLastFollowTime()).getTime())/(1000 * 60 * 60 * 24);
            if(!RECOVERY_RULE.getIsExtension()){
                extensionDays = 0;
            }
            // 超过未跟进天数（被顺延的客户需再加上顺延天数）
            if((delay == null && day> unFollowDays) || (delay != null && day > (unFollowDays+extensionDays) )){
                logger.info(customerId+"-"+followUser.getUserId()+"满足条件");
                customers.add(followUser);
            }else if((delay == null && (ruleInfo.getDays()-day)==ruleInfo.getBeforeRemindDays()) || (delay != null && (ruleInfo.getDays()-day-extensionDays)==ruleInfo.getBeforeRemindDays())){
                // 即将到达条件的客户
                String key = lifeCycleName+","+followUser.getUserId()+","+ruleInfo.getDays();
                if(this.SOON_REMIND_MAP.containsKey(key)){
                    this.SOON_REMIND_MAP.put(key,this.SOON_REMIND_MAP.get(key)+1);
                }else {
                    this.SOON_REMIND_MAP.put(key,1);
                }
                this.recordService.remindRecord(followUser.getUserId(),customerId,ruleInfo.getBeforeRemindDays(),ruleInfo.getRelationId());
            }
        }
        // A customer is recovered only if all of its follow users pass the limit: one follow user
        // still within the limit keeps the customer out of the pool. A customer with an empty
        // follow-user list is never recovered.
        if(customers.size()==followUsers.size() && followUsers.size()>0 ){
            // 达到条件 回收
            this.poolCustomerService.recycleCustomer(customers,ruleInfo);
            for(WxCropCustomerFollowUser followUser : customers){
                // The key leaves out the days, so recoveries from different rule entries in the
                // same stage add up for the same user.
                String key = lifeCycleName+","+followUser.getUserId();
                if(this.ALREADY_REMIND_MAP.containsKey(key)){
                    this.ALREADY_REMIND_MAP.put(key,this.ALREADY_REMIND_MAP.get(key)+1);
                }else {
                    this.ALREADY_REMIND_MAP.put(key,1);
                }
            }
        }
    }

    /**
     * Sends one text per key to the user named in the key's second part. The stage, count and days
     * fill SOON_RECOVERY_CONTENT, and a link to the pool page under URL is appended.
     */
    public void sendSoonMessage(String accessToken,Integer agentId,Map<String,Integer> map,String content){
        for(String key : map.keySet()){
            List<String> list = Arrays.asList(key.split(","));
            SendMessageRequest message = new SendMessageRequest();
            message.setToUser(list.get(1));
            message.setAgentId(agentId);
            message.setSafe(0);
            message.setMsgType("text");
            SendMessageRequest.Text text = new SendMessageRequest.Text();
            text.setContent(String.format(content, list.get(0), map.get(key),list.get(2)) +
                    "<a href=\""+this.URL+"/Asea/#/seapool/pond"+"\">点击查看详情</a>");
            message.setText(text);
            this.wechatCronHelper.sendMessage(accessToken, message);
        }
    }

    /**
     * Works like sendSoonMessage but reads a two-part key, leaves out the days and links to the
     * pool's customer page.
     */
    public void sendAlreadyMessage(String accessToken,Integer agentId,Map<String,Integer> map,String content){
        for(String key : map.keySet()){
            List<String> list = Arrays.asList(key.split(","));
            SendMessageRequest message = new SendMessageRequest();
            message.setToUser(list.get(1));
            message.setAgentId(agentId);
            message.setSafe(0);
            message.setMsgType("text");
            SendMessageRequest.Text text = new SendMessageRequest.Text();
            text.setContent(String.format(content, list.get(0), map.get(key)) +
                    "<a href=\""+this.URL+"/Asea/#/seapool/customer"+"\">点击查看详情</a>");
            message.setText(text);
            this.wechatCronHelper.sendMessage(accessToken, message);
        }
    }

    public static void main(String[] args) {

    }


}
