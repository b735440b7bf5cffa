/*
 * Every 60 seconds, picks up due text-message tasks, sends each one to its recipient through the
 * WeChat Work send API, and records the outcome on the task. A task is due when it is not deleted,
 * its task time is at or before now and its status is "new". A per-run map keeps one CropApp with
 * a fresh access token for each appId, so a token is fetched once per app per run. Writing
 * "success" or "failure" back moves the task out of the "new" set, so the next run does not send
 * it again.
 */
package com.cyvedex.wxscrm.scheduler;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wxscrm.domain.MessageSendTask;
import com.cyvedex.wxscrm.persistence.MessageSendTaskMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class MessageSendTaskScheduler {

    private static final Logger log = LoggerFactory.getLogger(MessageSendTaskScheduler.class) ;
    @Autowired
    private MessageSendTaskMapper messageSendTaskMapper;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WechatCronHelper wechatCronHelper;

    /**
     * fixedRate starts a run every 60 000 ms, counted from the start of the previous run.
     */
    @Scheduled(fixedRate = 60*1000)
    public void sendTask(){
        JpaCriteria qrCriteria = JpaCriteria.builder()
                .eq("isDeleted",false)
                .le("taskTime",new Date())
                .eq("sendStatus","new");
        List<MessageSendTask> list = this.messageSendTaskMapper.selectList(qrCriteria);
        if(list!=null && list.size()>0){
            Map<String, CropApp> tokenMap = new HashMap<>();
            for(MessageSendTask task : list){
                String appId = task.getAppId();
                // The first task of an appId loads the contact app and its token; later tasks with
                // the same appId in this run reuse the cached entry.
                if(!tokenMap.containsKey(appId)){
                    CropApp cropApp = cropAppService.selectContact(task.getAppId());
                    String accessToken = cropWxService.getCropAccessToken(cropApp);
                    cropApp.setAccessToken(accessToken);
                    tokenMap.put(appId,cropApp);
                }

                CropApp cropApp = tokenMap.get(appId);
                String accessToken = cropApp.getAccessToken();
                SendMessageRequest message = new SendMessageRequest();
                message.setToUser(task.getWxUserId());
                message.setAgentId(cropApp.getAgentId());
                message.setSafe(0);
                message.setMsgType("text");
                SendMessageRequest.Text text = new SendMessageRequest.Text();
                text.setContent(task.getContent());
                message.setText(text);
                int result = this.wechatCronHelper.sendMessage(accessToken, message);
                // Only a return of 0 counts as sent. Any other value marks the task failed, and it
                // is not picked up again because it has left the "new" status.
                if (result == 0) {
                    task.setSendStatus("success");
                } else {
                    task.setSendStatus("failure");
                }
                this.messageSendTaskMapper.updateSelective(task);
            }

        }
    }
}
