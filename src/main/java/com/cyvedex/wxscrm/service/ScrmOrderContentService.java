/*
 * CRUD service for OrderContent. importOrderContent maps one row of an imported order sheet, given
 * as a String array with a fixed column layout, onto a new OrderContent linked to orderId. It
 * reads columns 29 to 50, 52 and 55 to 60. The array therefore needs at least 61 entries, or an
 * index lookup throws. The object is returned without being saved, so the caller must persist it.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.OrderContent;
import com.cyvedex.wxscrm.persistence.ScrmOrderContentMapper;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ScrmOrderContentService extends CrudService<OrderContent> {

    @Autowired
    private ScrmOrderContentMapper scrmOrderContentMapper;

    @Override
    public CrudMapper<OrderContent> getMapper() {
        return scrmOrderContentMapper;
    }

    /**
     * Values are copied as raw strings except column 57, which is parsed into a date.
     */
    public OrderContent importOrderContent(String[] columns,String orderId){
        OrderContent content = new OrderContent();
        content.setOrderId(orderId);
        content.setOrderClosingReason(columns[29]);
        content.setSellerServiceFee(columns[30]);
        content.setBuyerServiceFee(columns[31]);
        content.setInvoiceTitle(columns[32]);
        content.setOrderType(columns[33]);
        content.setPhasedOrderInfo(columns[34]);
        content.setPrivilegeDepositOrderId(columns[35]);
        content.setContractPhoto(columns[36]);
        content.setReceipt(columns[37]);
        content.setPayOnBehalfOf(columns[38]);
        content.setDepositRanking(columns[39]);
        content.setModifiedSku(columns[40]);
        content.setModifiedReceivingAddress(columns[41]);
        content.setAbnormalInfo(columns[42]);
        content.setTmallCard(columns[43]);
        content.setJifenbao(columns[44]);
        content.setO2OTransaction(columns[45]);
        content.setNewRetailTransactionType(columns[46]);
        content.setNewRetailStoreName(columns[47]);
        content.setNewRetailStoreId(columns[48]);
        content.setNewRetailDeliveryName(columns[49]);
        content.setNewRetailDeliveryId(columns[50]);

        // Columns 51, 53 and 54 are not read, so those positions are ignored.
        content.setReserveStore(columns[52]);
        content.setRedEnvelope(columns[55]);
        content.setBuyCredit(columns[56]);
        // Column 57 is parsed only when it is non-blank; a blank cell leaves endExperiencePeriod
        // unset instead of being passed to the parser.
        if(StringUtil.isNotBlank(columns[57])){
            Date endExperiencePeriod = DateUtil.parseTime(columns[57]);
            content.setEndExperiencePeriod(endExperiencePeriod);
        }
        content.setTopPolite(columns[58]);
        content.setDeliveryType(columns[59]);

        // Column 60 is the highest index read, which fixes the minimum row length at 61.
        content.setMainOrderNumber(columns[60]);
        return content;
    }

}
