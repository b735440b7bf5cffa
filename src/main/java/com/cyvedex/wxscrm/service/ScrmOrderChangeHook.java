/*
 * Mirrors mall order events into SCRM order and follow-up records. onCreated writes one CropOrder
 * and one follow-up record per available sub-order. The pay, finish and refund handlers update the
 * CropOrder rows matched by orderId, then add one follow-up record. Every handler finds the buyer
 * through member, then open WeChat account (whose username is the unionId), then corporate
 * customer, and stops when either lookup finds nothing. In the three update handlers, the status
 * change runs before those lookups, so it is applied even when no customer is found.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.enums.OrderStatusEnum;
import com.cyvedex.mall.component.OrderChangeHook;
import com.cyvedex.mall.domain.Order;
import com.cyvedex.mall.domain.OrderPay;
import com.cyvedex.mall.model.request.MergeOrder;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.persistence.MemberMapper;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wxscrm.domain.CropOrder;
import com.cyvedex.wxscrm.domain.CustomerFollowRecord;
import com.cyvedex.wxscrm.persistence.CropOrderMapper;
import com.cyvedex.wxscrm.persistence.CustomerFollowRecordMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class ScrmOrderChangeHook implements OrderChangeHook {
    private static final Logger log = LoggerFactory.getLogger(ScrmOrderChangeHook.class);

    @Autowired
    private CropOrderMapper mapper;

    @Autowired
    private MemberAccountService memberAccountService;

    @Autowired
    private WxCropCustomerService wxCustomerService;

    @Autowired
    private MemberMapper memberMapper;

    @Autowired
    private CustomerFollowRecordMapper customerFollowRecordMapper;

    @Override
    @Async
    public void onCreated(MergeOrder parentOrder) {
        log.error("scrm同步订单到客户,父订单:{}",parentOrder);

        List<MergeOrder> subMergeOrderList = parentOrder.getAvailableList();

        String memberId = subMergeOrderList.get(0).getOrder().getMemberId();
        MemberAccount openWechatAccount = memberAccountService.selectOpenWechatAccount(memberId);
        if(openWechatAccount == null){
            log.error("订单买家没有unionid");
            return;
        }
        String unionId = openWechatAccount.getUsername();
        WxCropCustomer wxCustomer = wxCustomerService.selectByUnionId(unionId);
        if(wxCustomer == null){
            log.error("无对应客户");
            return;
        }
        // The member supplies the appId, name and phone copied onto each CropOrder.
        Member member = memberMapper.selectById(memberId);
        String customerId = wxCustomer.getId();

        // Both lists are presized to the sub-order count, since each sub-order adds exactly one
        // entry to each.
        List<CropOrder> cropOrderList = new ArrayList<>(subMergeOrderList.size());
        List<CustomerFollowRecord> followRecordList = new ArrayList<>(subMergeOrderList.size());

        for (MergeOrder subMergeOrder : subMergeOrderList) {
            Order subOrder = subMergeOrder.getOrder();
            OrderPay orderPay = subMergeOrder.getOrderPay();
            CropOrder order = new CropOrder();
            // CropOrder takes its appId from the member, while the follow-up record below takes it
            // from the open WeChat account.
            BaseDomainUtil.initBaseDomain(order,member.getAppId());
            order.setBuyerName(member.getName());
            order.setBuyerPhone(member.getMobilePhoneNumber());
            order.setCustomerId(customerId);
            order.setOrderAmount(subOrder.getTotalAmount());
            order.setOrderContent(subOrder.getName());
            order.setOrderId(subOrder.getId());
            order.setOrderNumber(subOrder.getOrderNo());
            // New rows start with status PAY and no payTime; onSubOrderPaid later stamps payTime
            // and moves the status on.
            order.setPayTime(null);
            order.setProductAmount(orderPay.getProductAmount());

            order.setRemark(order.getRemark());
            order.setStatus(OrderStatusEnum.PAY.id());
            cropOrderList.add(order);

            CustomerFollowRecord r = new CustomerFollowRecord();
            BaseDomainUtil.initBaseDomain(r,openWechatAccount.getAppId());
            r.setContent("下单【" + subOrder.getName() + "】");
            r.setCreateBy("system");
            r.setCustomerId(customerId);
            r.setType(0);
            followRecordList.add(r);
        }
        // Both batches are written only after the loop has built every row.
        mapper.insertBatch(cropOrderList);
        customerFollowRecordMapper.insertBatch(followRecordList);
    }

    @Override
    @Async
    public void onSubOrderPaid(Order subOrder) {
        log.error("scrm同步订单,订单支付:{}",subOrder);
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("orderId",subOrder.getId());
        // Every CropOrder whose orderId equals the sub-order id gets status UN_DELIVER and a
        // payTime of now.
        criteria.set("status", OrderStatusEnum.UN_DELIVER.id());
        criteria.set("payTime", new Date());
        mapper.updateSelective(criteria);

        String memberId = subOrder.getMemberId();
        MemberAccount openWechatAccount = memberAccountService.selectOpenWechatAccount(memberId);
        if(openWechatAccount == null){
            log.error("订单买家没有unionid");
            return;
        }
        String unionId = openWechatAccount.getUsername();
        WxCropCustomer wxCustomer = wxCustomerService.selectByUnionId(unionId);
        if(wxCustomer == null){
            log.error("无对应客户");
            return;
        }

        CustomerFollowRecord r = new CustomerFollowRecord();
        // The follow-up record takes its appId from the sub-order, not from the account.
        BaseDomainUtil.initBaseDomain(r,subOrder.getAppId());
        r.setContent("支付订单【" + subOrder.getName() + "】");
        r.setCreateBy("system");
        r.setCustomerId(wxCustomer.getId());
        r.setType(0);
        customerFollowRecordMapper.insert(r);
    }

    @Override
    @Async
    public void onSubOrderFinished(Order subOrder) {
        log.error("scrm同步订单,订单完成:{}",subOrder);
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("orderId",subOrder.getId());
        // Matching CropOrder rows move to FINISH; payTime is left as it was.
        criteria.set("status", OrderStatusEnum.FINISH.id());
        mapper.updateSelective(criteria);

        String memberId = subOrder.getMemberId();
        MemberAccount openWechatAccount = memberAccountService.selectOpenWechatAccount(memberId);
        if(openWechatAccount == null){
            log.error("订单买家没有unionid");
            return;
        }
        String unionId = openWechatAccount.getUsername();
        WxCropCustomer wxCustomer = wxCustomerService.selectByUnionId(unionId);
        if(wxCustomer == null){
            log.error("无对应客户");
            return;
        }

        CustomerFollowRecord r = new CustomerFollowRecord();
        BaseDomainUtil.initBaseDomain(r,subOrder.getAppId());
        r.setContent("订单【" + subOrder.getName() + "】完成");
        r.setCreateBy("system");
        r.setCustomerId(wxCustomer.getId());
        r.setType(0);
        customerFollowRecordMapper.insert(r);
    }

    @Override
    public void onSubOrderRefund(Order subOrder) {
        log.error("scrm同步订单,订单退款:{}",subOrder);
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("orderId",subOrder.getId());
        // Writes the literal status -2 rather than an OrderStatusEnum id.
        criteria.set("status", -2);
        mapper.updateSelective(criteria);

        String memberId = subOrder.getMemberId();
        MemberAccount openWechatAccount = memberAccountService.selectOpenWechatAccount(memberId);
        if(openWechatAccount == null){
            log.error("订单买家没有unionid");
            return;
        }
        String unionId = openWechatAccount.getUsername();
        WxCropCustomer wxCustomer = wxCustomerService.selectByUnionId(unionId);
        if(wxCustomer == null){
            log.error("无对应客户");
            return;
        }

        CustomerFollowRecord r = new CustomerFollowRecord();
        BaseDomainUtil.initBaseDomain(r,subOrder.getAppId());
        r.setContent("订单【" + subOrder.getName() + "】已退款");
        r.setCreateBy("system");
        r.setCustomerId(wxCustomer.getId());
        r.setType(0);
        customerFollowRecordMapper.insert(r);
    }
}
