/*
 * Issues coupons asynchronously when customers join a group chat. It takes the chat's coupon
 * rules, or the rules stored under an empty chatId when the chat has none. It then skips rules
 * that are outside their time window or whose coupon rule is missing. For each joiner, it either
 * issues the coupon to their member account or records a pending send keyed by unionId. A Redis
 * flag per unionId and group rule keeps the same person from getting the same rule twice.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.domain.CouponRuleSendToMember;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.enums.CouponReceiveWay;
import com.cyvedex.member.enums.CouponRuleSendToMemberReceiveStatus;
import com.cyvedex.member.service.impl.CouponRuleSendToMemberService;
import com.cyvedex.member.service.impl.CouponRuleService;
import com.cyvedex.member.service.impl.CouponService;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wx.component.CustomerJoinGroupHook;
import com.cyvedex.wxscrm.domain.CustomerGroupCouponRule;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class ScrmCustomerJoinGroupHook implements CustomerJoinGroupHook {

    private static final Logger log = LoggerFactory.getLogger(ScrmCustomerJoinGroupHook.class);

    @Autowired
    private CustomerGroupCouponRuleService customerGroupCouponRuleService;
    @Autowired
    private CouponRuleService couponRuleService;
    @Autowired
    private CouponService couponService;

    @Autowired
    private MemberAccountService memberAccountService;
    @Autowired
    private CouponRuleSendToMemberService couponRuleSendToMemberService;
    @Autowired
    private SimpleRedisTemplate redisTemplate;

    @Override
    @Async
    public void joinWithUnionId(List<String> unionIdList,List<String> wxUserIdList,String chatId, String appId) {
        log.error("处理客户加入群聊{}",chatId);
        // 发放加入会话优惠券
        List<CustomerGroupCouponRule> list = customerGroupCouponRuleService.selectListByChatId(chatId);
        if(Checker.listIsEmpty(list)){
            // 该群没有规则时，按照基础规则来
            list = customerGroupCouponRuleService.selectListByChatId("");
            if(Checker.listIsEmpty(list)){
                log.error("appId{}未配置加群送券规则",appId);
                return;
            }
        }
        // Each rule is handled on its own, so a skipped rule does not stop the rules after it.
        for (CustomerGroupCouponRule customerGroupCouponRule : list) {
            // 判断送券规则是否在有效期内
            Date startTime = customerGroupCouponRule.getStartTime();
            Date endTime = customerGroupCouponRule.getEndTime();
            Date now = new Date();
            // A null start or end time leaves that side open. For example, a start time of
            // tomorrow skips the rule, and a null end never expires it.
            if(startTime!=null && (startTime.after(now))){
                log.error("送券规则未开始");
                continue;
            }
            if(endTime!=null && endTime.before(now)){
                log.error("送券规则已结束");
                continue;
            }
            String couponRuleId = customerGroupCouponRule.getCouponRuleId();
            CouponRule couponRule = couponRuleService.selectById(couponRuleId);
            if(couponRule == null){
                log.error("优惠券规则{}不存在",couponRuleId);
                continue;
            }

            int index = 0;
            for (String unionId : unionIdList) {
                // The index advances before the blank check, so positions stay aligned even when a
                // unionId is skipped.
                String wxUserId = wxUserIdList.get(index++);
                log.error("wxUserId->{}加入了群聊->{},开始给券",wxUserId,chatId);
                if(StringUtil.isBlank(unionId)){
                    log.error("wxUserId{}的unionId没有",wxUserId);
                    continue;
                }
                // The key combines unionId and rule id, e.g. unionId U1 with rule R9 gives
                // "unionid-U1-received-join-group-coupon-R9". Any non-blank value counts as
                // already received.
                String flag = redisTemplate.getString("unionid-" + unionId + "-received-join-group-coupon-" + customerGroupCouponRule.getId());
                if(StringUtil.isNotBlank(flag)){
                    log.error("{}已经领取过了", unionId);
                    continue;
                }
                // The member account is found by using the unionId as the username within this
                // app.
                MemberAccount openWechatAccount = memberAccountService.selectByUsername(unionId,appId);
                String receiveWay = CouponReceiveWay.JOIN_SCRM_GROUP.value();
                if(openWechatAccount != null){
                    String memberId = openWechatAccount.getMemberId();
                    couponService.simpleReceiveCoupon(couponRule,memberId,receiveWay);
                    log.error("送券完毕");
                }else{
                    // 添加到待领取中
                    CouponRuleSendToMember send = new CouponRuleSendToMember();
                    BaseDomainUtil.initBaseDomain(send,appId);
                    send.setQuantity(1);// 只送一张券
                    send.setReceiveStatus(CouponRuleSendToMemberReceiveStatus.WAITING.value());
                    send.setRuleId(couponRuleId);
                    send.setTitle(couponRule.getCouponTitle());
                    send.setUnionId(unionId);
                    send.setReceiveWay(receiveWay);
                    couponRuleSendToMemberService.insert(send);
                    log.error("送券完毕，等待客户注册会员后自动领取");
                }
                // The flag is set after either branch but never for skipped joiners. No expiry is
                // given here.
                redisTemplate.setString("unionid-" + unionId + "-received-join-group-coupon-" + customerGroupCouponRule.getId(),"1");
            }
        }
    }
}
