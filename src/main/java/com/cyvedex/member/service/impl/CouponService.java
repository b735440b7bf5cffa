/*
 * Stores member coupons through CouponMapper, using the CrudService base for the generic
 * operations. simpleReceiveCoupon issues one unused coupon from a coupon rule. It looks the member
 * up first so that the coupon belongs to the member's app. It sets the id, title, status and both
 * timestamps itself before the single insert.
 */
package com.cyvedex.member.service.impl;

import com.cyvedex.member.domain.Coupon;
import com.cyvedex.member.domain.CouponRule;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.persistence.CouponMapper;
import com.cyvedex.member.persistence.MemberMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.util.GuidGenerator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.Date;

/**
 * Coupons held by members.
 */
@Service
public class CouponService extends CrudService<Coupon> {
    /** A coupon not yet used. */
    public static final int UNUSED = 0;

    @Autowired
    private CouponMapper mapper;
    @Autowired
    private MemberMapper memberMapper;

    @Override
    public CrudMapper<Coupon> getMapper() {
        return mapper;
    }

    /** Gives the member one unused coupon of the rule, recording how it was received. */
    public void simpleReceiveCoupon(CouponRule rule, String memberId, String receiveWay) {
        Member member = memberMapper.selectById(memberId);
        Coupon coupon = new Coupon();
        Date now = new Date();
        coupon.setId(GuidGenerator.generate());
        // A memberId with no member row still gets a coupon, and that coupon is tagged with the
        // rule's app instead.
        coupon.setAppId(member != null ? member.getAppId() : rule.getAppId());
        coupon.setRuleId(rule.getId());
        coupon.setMemberId(memberId);
        coupon.setTitle(rule.getCouponTitle());
        coupon.setReceiveWay(receiveWay);
        coupon.setStatus(UNUSED);
        // createTime and updateTime share one Date, so a new coupon shows equal times.
        coupon.setCreateTime(now);
        coupon.setUpdateTime(now);
        coupon.setIsDeleted(false);
        mapper.insert(coupon);
    }
}
