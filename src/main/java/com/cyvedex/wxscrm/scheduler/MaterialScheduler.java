/*
 * Every day at 01:01:00, refreshes stored media IDs by calling updateMediaId on five services in a
 * fixed order: SpeechcraftService, DynamicQrcodeMaterialService, GroupChatSendMessageItemService,
 * KnowledgeAnswerService, then MaterialService.
 */
package com.cyvedex.wxscrm.scheduler;

import com.cyvedex.wxscrm.service.DynamicQrcodeMaterialService;
import com.cyvedex.wxscrm.service.GroupChatSendMessageItemService;
import com.cyvedex.wxscrm.service.KnowledgeAnswerService;
import com.cyvedex.wxscrm.service.MaterialService;
import com.cyvedex.wxscrm.service.SpeechcraftService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class MaterialScheduler {
    private static final Logger log = LoggerFactory.getLogger(MaterialScheduler.class);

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
     * 每日1点1分更新MediaId
     */
    @Scheduled(cron = "0 01 01 ? * *")
    public void updateMediaId() {
        // All five calls share one try, so an exception in one service skips every service after
        // it until the next day's run. The exception is logged with its stack trace.
        try {
            log.error("企业微信侧边栏的MediaId更新开始执行");
            speechcraftService.updateMediaId();
            dynamicQrcodeMaterialService.updateMediaId();
            groupChatSendMessageItemService.updateMediaId();
            knowledgeAnswerService.updateMediaId();
            materialService.updateMediaId();
        }catch (Exception e) {
            log.error("侧边栏的MediaId更新出错", e);
        }
    }

}
