/*
 * Tells a member, through a WeChat Work text message, that a colleague has taken over one of their
 * customers and asks them to share that customer. The message names the taking-over member and the
 * customer and carries a link into the app's page of unshared customers. It is sent by the app
 * marked "contact", using that app's access token. The async wrapper runs the same send off the
 * caller's thread and discards the result.
 */
package com.cyvedex.wxscrm.task;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.domain.App;
import com.cyvedex.base.service.AppService;
import com.cyvedex.util.Checker;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageRequest;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.CropAppMapper;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropUserService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class HighSeasPoolTask {
    private static final Logger log = LoggerFactory.getLogger(HighSeasPoolTask.class);

    @Autowired
    private CropAppMapper cropAppMapper;

    @Autowired
    private CropWxService cropWxService;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private WxCropUserService userService;

    @Autowired
    private ServerConfig serverConfig;

    @Autowired
    private AppService appService;


    /**
     * 异步给客户原账号发送共享提醒
     *
     * @param takeoverUserId 接收方
     * @param handoverUserId 交接方
     * @param customerName 客户名称
     * @param appId appId
     */
    @Async
    public void sendTransferRemindToHandoverUserAsync(String takeoverUserId, String handoverUserId, String customerName,String appId) {
        // The int result of the send is dropped, so the async caller cannot see whether delivery
        // worked.
        this.sendTransferRemindToHandoverUser(takeoverUserId,handoverUserId,customerName,appId);
    }


    /**
     * 给客户原账号发共享提醒
     *
     * @param takeoverUserId 接收方
     * @param handoverUserId 交接方
     * @param customerName 客户名称
     * @param appId appId
     * @return 发送结果
     */
    public int sendTransferRemindToHandoverUser(String takeoverUserId, String handoverUserId, String customerName, String appId) {
        // The three %s slots are filled in order with the taking-over member's name, the customer
        // name and the link.
        String message = "同事【%s】已认领您的企微客户【%s】，请将该客户共享给同事，谢谢。<a href='%s'>点击查看详情</a>";
        App app = appService.selectByAppId(appId);
        // The link is the configured server domain, then the app's code, then a fixed route to the
        // unshared-customer list.
        String href = serverConfig.getDomain()+"/"+app.getCode()+"/scrm/#/noShared/list";
        WxCropUser takeoverUser = userService.selectByUserId(takeoverUserId, appId);
        // This check comes before takeoverUser.getName() is called below.
        Checker.checkCondition(takeoverUser == null, "给客户原成员发共享提醒失败，领取成员不存在");
        message = String.format(message, takeoverUser.getName(), customerName, href);
        log.error("给客户原成员发共享提醒：{}",message);
        // Among this app's WeChat Work apps, the one marked "contact" sends the message.
        JpaCriteria criteria = JpaCriteria.builder().eq("appId", appId).eq("mark", "contact");
        CropApp cropApp = cropAppMapper.select(criteria);
        Checker.checkCondition(cropApp == null, "给客户原成员发共享提醒失败，企微应用不存在");
        SendMessageRequest messageRequest = new SendMessageRequest();
        messageRequest.setAgentId(cropApp.getAgentId());
        messageRequest.setSafe(0);
        messageRequest.setMsgType("text");
        SendMessageRequest.Text text = new SendMessageRequest.Text();
        text.setContent(message);
        messageRequest.setText(text);
        // A token is fetched on every call for the chosen app, and the message goes only to the
        // handover member.
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        messageRequest.setToUser(handoverUserId);
        return wechatCronHelper.sendMessage(accessToken, messageRequest);
    }
}
