/*
 * Admin REST endpoints that create, delete, update, fetch and page through records linking a
 * coupon rule to an optional internal customer group chat. Insert and update look up the
 * referenced coupon rule, and any given chat id, before saving, and copy the coupon rule's name
 * onto the record. A blank chat id is stored as an empty string, and blank start or end times are
 * stored as null. Insert and the page query are scoped by the app id supplied by the base
 * controller.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.service.impl.CouponRuleService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.DateTime3;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropCustomerGroupChat;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupChatService;
import com.cyvedex.wxscrm.domain.CustomerGroupCouponRule;
import com.cyvedex.wxscrm.model.response.CustomerGroupCouponRuleResponse;
import com.cyvedex.wxscrm.service.CustomerGroupCouponRuleService;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Validated
public class AdminCustomerGroupCouponRuleController extends SimpleController {

    @Autowired
    private WxCropCustomerGroupChatService customerGroupChatService;

    @Autowired
    private CustomerGroupCouponRuleService service;

    @Autowired
    private CouponRuleService couponRuleService;

    /**
     * 新建
     * @param couponRuleId 优惠券规则ID
     * @param chatId 内部群企微group id，非必填
     * @param startTimeString 开始时间
     * @param endTimeString 结束时间
     * @return response
     */
    @PostMapping(value = "/api/admin/v1/customer-group-coupon-rule/insert")
    public RestResponse insert(

            @NotBlankAndLength(message = "优惠券规则非法") String couponRuleId,
            String chatId,
            @DateTime3 @RequestParam(name = "startTime", required = false) String startTimeString,
            @DateTime3 @RequestParam(name = "endTime", required = false) String endTimeString
    ) {
        // Each bound stays null when its parameter is blank, and that null is what gets saved;
        // checkYYYYMMDDHHMMSS parses the string and is given a field label for its message.
        Date startTime = null;
        Date endTime = null;
        if (StringUtil.isNotBlank(startTimeString)) {
            startTime = DateUtil.checkYYYYMMDDHHMMSS(startTimeString, "开始时间");
        }
        if (StringUtil.isNotBlank(endTimeString)) {
            endTime = DateUtil.checkYYYYMMDDHHMMSS(endTimeString, "结束时间");
        }

        CustomerGroupCouponRule customerGroupCouponRule = new CustomerGroupCouponRule();
        // The app id from the base controller scopes the new record, and the page query filters on
        // the same id.
        String appId = super.getAppId();
        customerGroupCouponRule.setAppId(appId);
        // The id is generated here with a UUID rather than left to the store.
        customerGroupCouponRule.setId(SequenceUtil.createUuid());

        // The lookup result is checked for null before getRuleName is read, so an unknown coupon
        // rule id never reaches the copy below.
        CouponRule couponRule = couponRuleService.selectById(couponRuleId);
        Checker.checkCondition(couponRule == null, "该优惠券规则不存在");
        // The rule name is copied onto this record now; a later rename of the coupon rule is not
        // picked up unless an update switches this record to a different coupon rule id.
        customerGroupCouponRule.setRuleName(couponRule.getRuleName());

        if (StringUtil.isNotBlank(chatId)) {
            WxCropCustomerGroupChat groupChat = customerGroupChatService.selectByChatId(chatId);
            Checker.checkCondition(groupChat == null, "该群聊不存在");
            customerGroupCouponRule.setChatId(chatId);
        } else {
            // Without a chat id the field is set to an empty string, not null.
            customerGroupCouponRule.setChatId("");
        }

        customerGroupCouponRule.setCreateTime(new Date());
        // Every new record starts as "enabled"; no endpoint here changes the status.
        customerGroupCouponRule.setStatus("enabled");
        customerGroupCouponRule.setCouponRuleId(couponRuleId);
        customerGroupCouponRule.setEndTime(endTime);
        customerGroupCouponRule.setStartTime(startTime);

        service.insert(customerGroupCouponRule);

        return RestResponse.success("创建成功");
    }

    /**
     * 删除
     * @param id id
     * @return response
     */
    @PostMapping(value = "/api/admin/v1/customer-group-coupon-rule/delete")
    public RestResponse delete(
            @NotBlankAndLength String id
    ) {
        // The delete goes by id alone, with no lookup beforehand.
        service.deleteById(id);

        return RestResponse.success("删除成功");
    }

    /**
     * 更新
     * @param id id
     * @param couponRuleId 奖励规则id
     * @param chatId 群聊id
     * @param startTimeString 开始时间
     * @param endTimeString 结束时间
     * @return response
     */
    @PostMapping(value = "/api/admin/v1/customer-group-coupon-rule/update")
    public RestResponse selectPage(
            @NotBlankAndLength String id,
            @NotBlankAndLength(message = "优惠券规则非法") String couponRuleId,
            String chatId,
            @DateTime3 @RequestParam(name = "startTime", required = false) String startTimeString,
            @DateTime3 @RequestParam(name = "endTime", required = false) String endTimeString
    ) {
        // The stored record is loaded first, so an unknown id is rejected before any other field
        // is checked.
        CustomerGroupCouponRule customerGroupCouponRule = service.selectById(id);
        Checker.checkCondition(customerGroupCouponRule == null, "该规则不存在");

        Date startTime = null;
        Date endTime = null;
        if (StringUtil.isNotBlank(startTimeString)) {
            startTime = DateUtil.checkYYYYMMDDHHMMSS(startTimeString, "开始时间");
        }
        if (StringUtil.isNotBlank(endTimeString)) {
            endTime = DateUtil.checkYYYYMMDDHHMMSS(endTimeString, "结束时间");
        }

        // The coupon rule is looked up only when the id changes: stored "A" with request "A" keeps
        // the saved name, while request "B" looks up B and replaces both the id and the name.
        if (!StringUtil.equals(couponRuleId, customerGroupCouponRule.getCouponRuleId())) {
            CouponRule couponRule = couponRuleService.selectById(couponRuleId);
            Checker.checkCondition(couponRule == null, "该优惠券规则不存在");
            customerGroupCouponRule.setRuleName(couponRule.getRuleName());
            customerGroupCouponRule.setCouponRuleId(couponRuleId);
        }

        // A non-blank chat id is checked only when it differs from the stored one. A blank chat id
        // detaches the rule by clearing the field to an empty string.
        if (StringUtil.isNotBlank(chatId)) {
            if (!StringUtil.equals(chatId, customerGroupCouponRule.getChatId())) {
                WxCropCustomerGroupChat groupChat = customerGroupChatService.selectByChatId(chatId);
                Checker.checkCondition(groupChat == null, "该群聊不存在");
                customerGroupCouponRule.setChatId(chatId);
            }
        } else {
            customerGroupCouponRule.setChatId("");
        }

        // Both times are always overwritten, so omitting startTime on update clears a stored start
        // time to null.
        customerGroupCouponRule.setEndTime(endTime);
        customerGroupCouponRule.setStartTime(startTime);
        // The app id, creation time and status keep the values they were saved with.
        service.update(customerGroupCouponRule);
        return RestResponse.success("修改成功");
    }

    /**
     * 获取
     * @param id id
     * @return response
     */
    @GetMapping(value = "/api/admin/v1/customer-group-coupon-rule/get")
    public RestResponse get(
            @NotBlankAndLength String id
    ) {
        CustomerGroupCouponRule customerGroupCouponRule = service.selectById(id);
        if (customerGroupCouponRule != null) {
            CustomerGroupCouponRuleResponse response = new CustomerGroupCouponRuleResponse();
            // copyProperties fills the response's same-named properties; the group name is added
            // only when the stored chat still resolves to a group chat.
            BeanUtils.copyProperties(customerGroupCouponRule, response);

            String chatId = customerGroupCouponRule.getChatId();
            if (StringUtil.isNotBlank(chatId)) {
                WxCropCustomerGroupChat groupChat = customerGroupChatService.selectByChatId(chatId);
                if (groupChat != null) {
                    response.setGroupName(groupChat.getName());
                }
            }

            return RestResponse.success(response);
        }
        // Here the record is null, so a missing id still returns success, with null data.
        return RestResponse.success(customerGroupCouponRule);
    }

    /**
     * 获取-分页
     * @return page
     */
    @GetMapping(value = "/api/admin/v1/customer-group-coupon-rule/page")
    public RestResponse selectList(
            String groupName,
            String ruleName,
            HttpServletRequest request
    ) {
        // Paging parameters come from the request; groupName and ruleName are passed to the
        // service unchanged, along with the app id.
        Page page = super.buildPage(request);
        String appId = super.getAppId();
        List<CustomerGroupCouponRuleResponse> list = service.selectAdminPage(groupName, ruleName, appId, page);
        page.setList(list);

        return RestResponse.success(page);
    }

}
