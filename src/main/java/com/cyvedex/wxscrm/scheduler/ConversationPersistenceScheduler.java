/*
 * Downloads archived chat messages for each enabled company and sends a daily reminder about
 * yesterday's flagged messages. Every hour, for each enabled user config, it finds the company's
 * app row with agentId "-1", reads the highest sequence already stored for that cropId, and asks
 * ConversationContentService to fetch up to LIMIT records from that point, using the config's
 * private key. Every day at 9:15, for each enabled "everyday" sensitive-message config, it counts
 * yesterday's violations. If there are any, it sends each configured receiver a text message
 * linking to the violation list page.
 */
package com.cyvedex.wxscrm.scheduler;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.domain.App;
import com.cyvedex.base.service.AppService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wxscrm.domain.CropConversationSensitiveMessageConfig;
import com.cyvedex.wxscrm.domain.CropConversationUserConfig;
import com.cyvedex.wxscrm.service.ConversationContentService;
import com.cyvedex.wxscrm.service.CropConversationMessageService;
import com.cyvedex.wxscrm.service.CropConversationSensitiveMessageConfigService;
import com.cyvedex.wxscrm.service.CropConversationSensitiveMessageService;
import com.cyvedex.wxscrm.service.CropConversationUserConfigService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 聊天内容存档
 *
 */
@Component
public class ConversationPersistenceScheduler {

    private static final Logger log = LoggerFactory.getLogger(ConversationPersistenceScheduler.class);

    /**
     * Fetch size for each hourly call per company; it is widened to long at the call site.
     */
    private static final int LIMIT = 1000;

    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private ConversationContentService conversationContentService;

    @Autowired
    private CropConversationMessageService conversationService;

    @Autowired
    private CropConversationUserConfigService configService;

    @Autowired
    private CropConversationSensitiveMessageService sensitiveMessageService;

    @Autowired
    private CropConversationSensitiveMessageConfigService sensitiveMessageConfigService;

    @Autowired
    private CropWxService cropWxService;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private AppService appService;

    @Autowired
    private ServerConfig serverConfig;
    
    // 每小时5分
    @Scheduled(cron = "0 5 * * * ?")
    public void persistentConversation() {
        log.error("开始下载会话存档...");
        
        // Only configs returned by selectEnabled are processed, and an empty list ends the run
        // after logging.
        List<CropConversationUserConfig> configList = configService.selectEnabled();
        if(Checker.listIsEmpty(configList)) {
            log.error("没有会话配置");
            return;
        }
        for(CropConversationUserConfig config: configList) {
            String cropId = config.getCropId();
            // The archive fetch needs the app row for this cropId whose agentId is "-1"; a company
            // without that row is skipped without a log line.
            CropApp cropApp = cropAppService.select(JpaCriteria.builder().eq("cropId", cropId).eq("agentId", "-1"));
            if(cropApp == null) {
                continue;
            }
            // This is the resume point: the largest sequence already stored for this cropId. A
            // company with no stored messages yields null, which becomes 0 below, so its first
            // fetch passes 0.
            Long seq = conversationService.select(
                    JpaCriteria.builder()
                            .eq("cropId", cropId)
                            .select("max(sequence)"), Long.class);
            seq = seq == null ? 0L : seq;

            // Failures are caught per company, so an error for one config or key does not stop the
            // loop for the remaining companies.
            try {
                conversationContentService.getConversationContent(seq, (long) LIMIT, cropApp, config.getPrivateKey());
            } catch (Exception e) {
                e.printStackTrace();
                log.error("下载会话存档出错：{}", e);
            }
        }
    }

    // 每天9点15分发送消息
    @Scheduled(cron = "0 15 9 * * ?")
    public void sendSensitiveMessageRemind() {
        log.error("开始发送违规消息提醒...");
        // Only configs with frequency "everyday" are read; this class has no schedule for any
        // other frequency value.
        String frequency = "everyday";
        List<CropConversationSensitiveMessageConfig> configList =
                sensitiveMessageConfigService.selectEnabledByFrequency(frequency);
        if(Checker.listIsEmpty(configList)) {
            log.error("没有违规消息提醒配置");
            return;
        }
        for(CropConversationSensitiveMessageConfig config: configList) {
            String userIdArrayString = config.getUserId();
            String appId = config.getAppId();
            // A blank receiver list skips the config and logs its appId.
            if(StringUtil.isBlank(userIdArrayString)) {
                log.error("{}没有配置接收人", appId);
                continue;
            }
            // Reminders go out through the app row marked "contact" for this appId. Its agentId
            // becomes the sender, and its access token is fetched once per config, before the
            // receiver loop.
            CropApp cropApp = cropAppService.select(JpaCriteria.builder().eq("appId", appId).eq("mark", "contact"));
            if(cropApp == null) {
                continue;
            }
            // A count of zero or less means there is nothing to report, so no receiver is messaged
            // for this app.
            int quantity = sensitiveMessageService.countYesterdayQuantity(appId);
            if(quantity <= 0) {
                continue;
            }
            App app = appService.selectById(appId);
            // The app code forms the URL context path. For example, code "abc" gives domain +
            // "/abc" + "/scrm/POUND/violation/list" + "?date=" + yesterday.
            String context = "/" + app.getCode();
            // Receivers are a comma-separated string. For example, "u1,u2" sends two messages, one
            // per id, and a repeated id is messaged once for each time it appears.
            String[] userIdArray = userIdArrayString.split(",");
            String accessToken = cropWxService.getCropAccessToken(cropApp);
            for(String userId: userIdArray) {
                SendMessageRequest message = new SendMessageRequest();
                message.setAgentId(cropApp.getAgentId());
                // Each receiver gets a plain text message with safe set to 0; the content embeds
                // the count and an HTML anchor to the list page.
                message.setSafe(0);
                message.setMsgType("text");
                SendMessageRequest.Text text = new SendMessageRequest.Text();
                message.setToUser(userId);
                String yesterday = DateUtil.getYesterday();
                String queryString = "?date=" + yesterday;
                String page = "/scrm/POUND/violation/list";
                String url = serverConfig.getDomain() + context + page + queryString;
                text.setContent("昨日有" + quantity + "条违规消息，<a href=\"" + url + "\">点击查看详情</a>");
                message.setText(text);
                wechatCronHelper.sendMessage(accessToken, message);
            }
        }
    }

}
