/*
 * Maps one row of imported order data, already split into string columns, onto an Order entity. It
 * also exposes the order table through its mapper for the shared CRUD operations. importOrder only
 * builds the entity and leaves saving it to the caller, while deleteByRecordId removes orders by
 * record id in a single mapper call.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.Order;
import com.cyvedex.wxscrm.persistence.ScrmOrderContentMapper;
import com.cyvedex.wxscrm.persistence.ScrmOrderMapper;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ScrmOrderService extends CrudService<Order> {
    @Autowired
    private ScrmOrderMapper scrmOrderMapper;
    
    @Autowired
    private ScrmOrderContentMapper scrmOrderContentMapper;

    @Override
    public CrudMapper<Order> getMapper() {
        return scrmOrderMapper;
    }


    /**
     * Builds an unsaved Order tagged with appId through BaseDomainUtil, reading the array by fixed
     * position. The array needs at least 55 entries because index 54 is read, otherwise an
     * ArrayIndexOutOfBoundsException is thrown. Most columns are copied as raw strings without
     * trimming or checks.
     */
    public Order importOrder(String[] columns, String appId) {
        Order order = new Order();
        BaseDomainUtil.initBaseDomain(order, appId);
        order.setOrderNo(columns[0]);
        order.setBuyerMemberName(columns[1]);
        order.setAlipayAccount(columns[2]);
        order.setPaymentOrderNumber(columns[3]);
        order.setPaymentDetails(columns[4]);
        order.setPaymentPayable(columns[5]);
        order.setPostage(columns[6]);
        order.setPayPoints(columns[7]);
        order.setTotalAmount(columns[8]);
        order.setRebateIntegral(columns[9]);
        order.setActualAmountPaid(columns[10]);
        order.setActualPaidPoints(columns[11]);
        order.setStatus(columns[12]);
        order.setMessage(columns[13]);
        order.setConsignee(columns[14]);
        order.setReceivingAddress(columns[15]);
        order.setTransportMode(columns[16]);
        order.setContactNumber(columns[17]);
        order.setContactPhone(columns[18]);
        // A blank time cell leaves the date unset instead of being parsed, and columns 20 and 53
        // follow the same rule.
        if (StringUtil.isNotBlank(columns[19])) {
            Date orderCreationTime = DateUtil.parseTime(columns[19]);
            order.setOrderCreationTime(orderCreationTime);
        }
        if (StringUtil.isNotBlank(columns[20])) {
            Date orderPaymentTime = DateUtil.parseTime(columns[20]);
            order.setOrderPaymentTime(orderPaymentTime);
        }
        order.setTitle(columns[21]);
        order.setShipmentNumber(columns[23]);
        order.setLogisticsCompany(columns[24]);
        // This column has no blank check like the time columns, so a blank or non-numeric quantity
        // throws NumberFormatException and aborts the whole row.
        order.setTotalQuantity(Integer.valueOf(columns[26]));
        order.setImportShopId(columns[27]);
        order.setImportShopName(columns[28]);
        order.setRefundAmount(columns[51]);
        if (StringUtil.isNotBlank(columns[53])) {
            Date confirmReceiptTime = DateUtil.parseTime(columns[53]);
            order.setConfirmReceiptTime(confirmReceiptTime);
        }
        order.setPaymentMerchant(columns[54]);
        return order;
    }

    public int deleteByRecordId(String recordId) {
        return scrmOrderMapper.deleteByRecordId(recordId);
    }
}
