/*
 * Lets a configured employee page through stored conversation messages and sensitive-message
 * records for the current app. Both endpoints read the wx user id from the session and check it
 * against the sensitive-message configuration for the app. A user who is not listed gets error
 * code 110 before any query runs. The message endpoint pages one conversation by a starting
 * sequence. The sensitive endpoint limits rows to those sent by internal users on one calendar
 * day, newest first.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.util.DateUtil;
import com.cyvedex.validation.constraints.DateTime;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.PositiveInteger;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.model.response.ConversationMessageResponse;
import com.cyvedex.wxscrm.model.response.ConversationSensitiveMessageResponse;
import com.cyvedex.wxscrm.service.CropConversationMessageService;
import com.cyvedex.wxscrm.service.CropConversationSensitiveMessageConfigService;
import com.cyvedex.wxscrm.service.CropConversationSensitiveMessageService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class ConversationPersistenceController extends SimpleController {

    @Autowired
    private CropConversationMessageService conversationMessageService;

    @Autowired
    private CropConversationSensitiveMessageService conversationSensitiveMessageService;

    @Autowired
    private CropConversationSensitiveMessageConfigService sensitiveMessageConfigService;

    /**
     * 获取会话消息
     *
     * @param conversationId 会话id
     * @param sequenceString 序号
     */
    @GetMapping("/api/v1/conversation-persistence/message-page-by-receiver")
    public RestResponse selectMessagePageBySequence(
            @NotBlankAndLength(min = 1, max = 64, message = "会话非法")
            String conversationId,

            @RequestParam(name = "sequence", required = false)
            @PositiveInteger(message = "序号非法", regardBlankAsDefaultValue = false)
            String sequenceString,

            HttpServletRequest request
    ) {
        String userId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        String appId = super.getAppId();

        // 不在配置中的用户拒绝访问
        if (!sensitiveMessageConfigService.userIsInConfig(userId, appId)) {
            // The permission check runs before the page is built or the sequence is parsed, so a
            // rejected user never triggers a message query.
            return RestResponse.error(110, "无权限", null);
        }

        Page page = super.buildPage(request);

        // The raw text is parsed here, so "42" becomes 42; the @PositiveInteger constraint on the
        // parameter is what screens the value before this call.
        int sequence = Integer.parseInt(sequenceString);

        List<ConversationMessageResponse> list = conversationMessageService.selectPageBySequence(conversationId, appId, sequence, page);
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 获取敏感消息
     *
     * @param dateString 日期
     */
    @GetMapping("/api/v1/conversation-persistence/sensitive-message-page-by-receiver")
    public RestResponse selectSensitiveMessagePageBySequence(
            @RequestParam(required = false, name = "date")
            @DateTime
            String dateString,

            HttpServletRequest request
    ) {
        String userId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        String appId = super.getAppId();

        // 不在配置中的用户拒绝访问
        if (!sensitiveMessageConfigService.userIsInConfig(userId, appId)) {
            // Same gate as the message endpoint: the user must be listed in the sensitive-message
            // configuration for this app.
            return RestResponse.error(110, "无权限", null);
        }

        Page page = super.buildPage(request);

        // 只能看内部人员发出的消息
        page.eq("fromUserType", "internal");

        // 日期
        page.ge("createTime", dateString);
        // The two bounds cover one whole day: createTime at or after the given date and strictly
        // before the value DateUtil.getTomorrowFromDay returns. A record stamped exactly at the
        // following midnight therefore belongs to the next day.
        page.lt("createTime", DateUtil.getTomorrowFromDay(dateString));
        page.eq("appId", appId);

        //排序
        page.orderBy("createTime DESC");

        // Rows are mapped directly into ConversationSensitiveMessageResponse objects and set back
        // on the page, so the response carries the paging fields together with the list.
        List<ConversationSensitiveMessageResponse> list = conversationSensitiveMessageService.selectList(page, ConversationSensitiveMessageResponse.class);
        page.setList(list);
        return RestResponse.success(page);
    }
}
