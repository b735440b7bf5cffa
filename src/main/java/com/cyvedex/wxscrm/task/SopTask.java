/*
 * Sends a text notification about an SOP mission template to each assigned user through the work
 * messaging API, asynchronously. The app, access token and link context are all taken from the
 * first user in the list, so every user is expected to belong to the same app, and an empty list
 * fails at get(0). The message text is built once from a template holding the mission name and a
 * link to the SOP management page, then sent once per user.
 */
package com.cyvedex.wxscrm.task;

import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.service.AppService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wxscrm.domain.sop.SopMissionTemplate;
import com.cyvedex.wxscrm.domain.sop.SopMissionTemplateToUser;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class SopTask {
    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private CropWxService cropWxService;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private AppService appService;

    @Autowired
    private ServerConfig serverConfig;

    @Async
    public void sendMissionNoticeToUser(SopMissionTemplate missionTemplate, List<SopMissionTemplateToUser> userList) {
        CropApp cropApp = cropAppService.selectContact(userList.get(0).getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        String context = "/" + appService.getCodeByAppId(userList.get(0).getAppId());

        String contentTemplate = "你收到了一条sop任务([name])，<a href='[href]'>点击查看详情</a>";
        contentTemplate = StringUtil.replace(contentTemplate, "[name]", missionTemplate.getName());

        // The link is domain, then "/" plus the app code, then a fixed front-end route; code "abc"
        // gives domain + "/abc/scrm/#/sop-management/index".
        String href = serverConfig.getDomain() + context + "/scrm/#/sop-management/index";
        contentTemplate = StringUtil.replace(contentTemplate, "[href]", href);



        for(SopMissionTemplateToUser user : userList) {
            SendMessageRequest message = new SendMessageRequest();
            message.setToUser(user.getWxUserId());
            message.setAgentId(cropApp.getAgentId());
            message.setSafe(0);
            // The "text" type matches the Text payload attached below.
            message.setMsgType("text");

            SendMessageRequest.Text text = new SendMessageRequest.Text();
            contentTemplate = StringUtil.replace(contentTemplate, "[href]", href);
            text.setContent(contentTemplate);
            message.setText(text);

            // Every send reuses the single access token fetched before the loop.
            wechatCronHelper.sendMessage(accessToken, message);
        }
    }
}
