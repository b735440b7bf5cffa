/*
 * Links a member's unionId to the user behind a business card. bind resolves the member's open
 * WeChat account and uses its username as the unionId. It inserts a link row only when no row for
 * that userId and unionId pair exists yet, and attaches the matching corp customer id when one is
 * found.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.domain.CropCustomerBelongToBusinessCard;
import com.cyvedex.wxscrm.persistence.CropCustomerBelongToBusinessCardMapper;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class CropCustomerBelongToBusinessCardService extends CrudService<CropCustomerBelongToBusinessCard> {
    private static final Logger log = LoggerFactory.getLogger(CropCustomerBelongToBusinessCardService.class);

    @Autowired
    private CropCustomerBelongToBusinessCardMapper mapper;

    @Autowired
    private WxCropCustomerService customerService;

    @Autowired
    private MemberAccountService memberAccountService;

    @Override
    public CrudMapper<CropCustomerBelongToBusinessCard> getMapper() {
        return mapper;
    }

    @Async
    public void bind(CropBusinessCard businessCard, String memberId) {
        MemberAccount memberAccount = memberAccountService.selectOpenWechatAccount(memberId);
        // A member with no open WeChat account is only logged, and nothing is inserted.
        if (memberAccount == null) {
            log.error("memberId{}没有unionid，所以没有绑定到名片成员{}", memberId, businessCard.getUserId());
            return;
        }
        String unionId = memberAccount.getUsername();
        String userId = businessCard.getUserId();
        // Arguments go in the helper's order, userId first and then unionId; an existing pair ends
        // the method without changes, so repeated binds add no rows.
        CropCustomerBelongToBusinessCard belongTo = selectByUnionIdAndUserId(userId, unionId);
        if (belongTo == null) {
            belongTo = new CropCustomerBelongToBusinessCard();
            belongTo.setBusinessCardId(businessCard.getId());
            belongTo.setCreateTime(new Date());
            WxCropCustomer customer = customerService.selectByUnionId(unionId);
            // With no customer for the unionId, customerId stays unset on the new row.
            if (customer != null) {
                belongTo.setCustomerId(customer.getId());
            }
            belongTo.setId(SequenceUtil.createUuid());
            belongTo.setUnionId(unionId);
            belongTo.setUserId(userId);
                
            mapper.insert(belongTo);
            log.error("memberId{}，绑定到名片成员{}", memberId, businessCard.getUserId());
        }
    }

    private CropCustomerBelongToBusinessCard selectByUnionIdAndUserId(String userId, String unionId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("userId", userId);
        criteria.eq("unionId", unionId);
        return mapper.select(criteria);
    }
}
