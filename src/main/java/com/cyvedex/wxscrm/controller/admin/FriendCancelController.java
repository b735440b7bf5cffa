/*
 * Lists friend-deletion records for admins, filtered by member name, customer name and a
 * delete-time range. On request, it enriches each row with its conversation. For that, it looks up
 * the conversation cover between the member and the external customer for each row, reusing covers
 * already found for the same pair. It then attaches the conversation id and the customer's last
 * message time from one batch query.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.DateTime2;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CropConversationCover;
import com.cyvedex.wxscrm.domain.FriendCancel;
import com.cyvedex.wxscrm.model.response.FriendCancelResponse;
import com.cyvedex.wxscrm.service.CropConversationCoverService;
import com.cyvedex.wxscrm.service.CropConversationMessageTimeService;
import com.cyvedex.wxscrm.service.FriendCancelService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class FriendCancelController extends CrudController<FriendCancel> {
    @Autowired
    private FriendCancelService service;
    @Autowired
    private CropConversationCoverService conversationCoverService;
    @Autowired
    private CropConversationMessageTimeService conversationMessageTimeService;

    @Override
    public CrudService<FriendCancel> getService() {
        return service;
    }


    /**
     * 获取删除列表
     */
    @GetMapping("/api/admin/v1/friendCancel/page")
    public RestResponse page(Boolean showConversation, String userName, String customerName, @RequestParam(name = "startDeleteTime", required = false) @DateTime2 String startDeleteTimeString, @RequestParam(name = "endDeleteTime", required = false) @DateTime2 String endDeleteTimeString, HttpServletRequest request
    ) throws ParseException {
        // A missing showConversation means the plain list without conversation data.
        showConversation = showConversation == null? false : showConversation;
        Date startDeleteTime = null;
        Date endDeleteTime = null;
        // A blank bound stays null and leaves that side open, and a string not in yyyy-MM-dd HH:mm
        // makes parse throw ParseException.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (StringUtil.isNotBlank(startDeleteTimeString)) {
            startDeleteTime = formatter.parse(startDeleteTimeString);
        }
        if (StringUtil.isNotBlank(endDeleteTimeString)) {
            endDeleteTime = formatter.parse(endDeleteTimeString);
        }
        Page page = buildPage(request);
        List<FriendCancelResponse> list = service.page(userName, customerName, startDeleteTime, endDeleteTime, page);
        if(showConversation) {
            // An empty page skips the enrichment and its batch time query.
            if(Checker.listNotEmpty(list)) {
                assembleConversation(list);
            }
        }
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * Sets the conversation fields on the rows in place and returns nothing.
     */
    private void assembleConversation(List<FriendCancelResponse> list) {
        Map<String, CropConversationCover> tmpCache = new HashMap<>();
        // 查询客户活跃时间
        Map<String, Date> conversationTimeMap = conversationMessageTimeService.selectCustomerReceiveSingleMessageTime(list);
        for (FriendCancelResponse e : list) {
            String userId = e.getWxUserId();
            String customerId = e.getWxCustomerId();
            // The cache key is the member id followed directly by the customer id, and covers
            // found for a pair are reused by later rows with the same pair.
            CropConversationCover cover = tmpCache.get(userId + customerId);
            if(cover == null || StringUtil.isBlank(cover.getId())) {
                JpaCriteria criteria = JpaCriteria.builder();
                criteria.eq("viewUserId", userId);
                criteria.eq("otherUserId", customerId);
                // Only the cover seen from the member's side, pointing to an external contact,
                // matches.
                criteria.eq("otherUserType", "external");
                cover = conversationCoverService.select(criteria);
                if(cover != null) {
                    tmpCache.put(userId + customerId, cover);
                } else {
                    tmpCache.put(userId + customerId, new CropConversationCover());
                }
            }
            // Rows without a found cover get neither a conversation id nor a last conversation
            // time.
            if(cover != null && StringUtil.isNotBlank(cover.getId())) {
                e.setConversationId(cover.getConversationId());
                // 载入聊天活跃时间
                e.setLastConversationTime(conversationTimeMap.get(e.getWxCustomerId()));
            }
        }
    }
}
