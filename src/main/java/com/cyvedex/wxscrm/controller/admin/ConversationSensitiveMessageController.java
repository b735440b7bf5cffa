/*
 * Pages sensitive-word hits for the current app, limited to messages sent by internal users.
 * Optional filters cover the sender id, a keyword, the conversation name and an inclusive
 * createTime range. Results are ordered newest first.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.DateTime2;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.model.response.ConversationSensitiveMessageResponse;
import com.cyvedex.wxscrm.service.CropConversationSensitiveMessageService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController(value = "adminConversationSensitiveMessageController")
public class ConversationSensitiveMessageController extends SimpleController {
    @Autowired
    private CropConversationSensitiveMessageService service;

    /**
     * 获取敏感词信息分页
     *
     * @param userId 用户ID，匹配fromUserId
     * @param conversationName 用户名，匹配conversationName
     * @param keyword 关键词
     * @return 分页结果
     */
    @GetMapping(value = "/api/admin/v1/conversation-persistence/sensitive-message-page")
    public RestResponse selectUserList(
            String userId,
            String keyword,
            String conversationName,
            @RequestParam(name = "startTime", required = false) @DateTime2 String startTimeString,
            @RequestParam(name = "endTime", required = false) @DateTime2 String endTimeString,
            HttpServletRequest request
    ) throws ParseException {
        Date startTime = null;
        Date endTime = null;
        // Times parse to the minute, with zero seconds, so an end bound of 10:30 becomes 10:30:00
        // and the inclusive le check drops a hit at 10:30:45.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (StringUtil.isNotBlank(startTimeString)) {
            startTime = formatter.parse(startTimeString);
        }
        if (StringUtil.isNotBlank(endTimeString)) {
            endTime = formatter.parse(endTimeString);
        }

        String appId = super.getAppId();

        Page page = super.buildPage(request);
        page.eq("appId", appId);
        // Only messages whose sender type is internal are listed.
        page.eq("fromUserType", "internal");
        if (StringUtil.isNotBlank(userId)) {
            page.eq("fromUserId", userId);
        }
        if (StringUtil.isNotBlank(keyword)) {
            // The keyword is matched with like against the stored sensitiveWords column, not
            // against message text.
            page.like("sensitiveWords", keyword);
        }
        if (StringUtil.isNotBlank(conversationName)) {
            page.like("conversationName", conversationName);
        }
        if (startTime != null) {
            page.ge("createTime", startTime);
        }
        if (endTime != null) {
            page.le("createTime", endTime);
        }
        page.orderBy("createTime DESC");
        List<ConversationSensitiveMessageResponse> list = service.selectList(page, ConversationSensitiveMessageResponse.class);
        page.setList(list);
        return RestResponse.success(page);
    }
}
