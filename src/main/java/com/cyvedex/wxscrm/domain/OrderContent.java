/*
 * Holds the detail attributes of one order as a plain data holder. It has an orderId, text fields
 * for fees, invoice, deposit presale, payment, address changes, new-retail store and delivery, and
 * merge information, and one Date. Nothing is computed here: each getter returns its field as set,
 * and each setter overwrites it with no checks, so null, empty or malformed values pass straight
 * through. Amounts such as the service fees, card, jifenbao and red-envelope values are kept as
 * text, so any parsing into numbers falls to the code that reads them.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(name = "scrm_order_content")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderContent implements Serializable {
    /**
     * Fixed serialization version. Changing it makes instances serialized earlier fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 2175601203860849397L;
    /**
     * This is the order identifier the other fields describe. It has no annotation or check, so
     * nothing in this class stops it from being null or repeated across instances.
     */
    private String orderId;
    /**
     * 订单关闭原因
     */
    private String orderClosingReason;
    /**
     * 卖家服务费
     */
    private String sellerServiceFee;
    /**
     * 买家服务费 (元为单位)
     */
    private String buyerServiceFee;
    /**
     * 发票抬头
     */
    private String invoiceTitle;

    /**
     * 订单类型
     */
    private String orderType;

    /**
     * 分阶段订单信息
     */
    private String phasedOrderInfo;

    /**
     * 定金预售拼团订单ID
     */
    private String privilegeDepositOrderId;

    /**
     * 定金预售合同照片
     */
    private String contractPhoto;

    /**
     * 定金预售小票照片
     */
    private String receipt;

    /**
     * 天猫代付信息
     */
    private String payOnBehalfOf;

    /**
     * 定金排名
     */
    private String depositRanking;

    /**
     * 价格修改详情
     */
    private String modifiedSku;

    /**
     * 修改的收货地址
     */
    private String modifiedReceivingAddress;

    /**
     * 异常信息
     */
    private String abnormalInfo;

    /**
     * 天猫购物卡 (元为单位)
     */
    private String tmallCard;

    /**
     * 集分宝(万能钥匙) (元为单位)
     */
    private String jifenbao;

    /**
     * O2O交易信息
     */
    private String O2OTransaction;

    /**
     * 新零售交易类型
     */
    private String newRetailTransactionType;
    /**
     * 新零售门店名称
     */
    private String newRetailStoreName;
    /**
     * 新零售门店id
     */
    private String newRetailStoreId;
    /**
     * 新零售配送员名称
     */
    private String newRetailDeliveryName;
    /**
     * 新零售配送员id
     */
    private String newRetailDeliveryId;
    /**
     * 预约参与门店
     */
    private String reserveStore;
    /**
     * 红包折扣金额 (元为单位)
     */
    private String redEnvelope;
    /**
     * 保银
     */
    private String buyCredit;
    /**
     * 体验期截止时间
     */
    private Date endExperiencePeriod;
    /**
     * 上品保证
     */
    private String topPolite;
    /**
     * 配送方式
     */
    private String deliveryType;
    /**
     * 合单主订单ID
     */
    private String mainOrderNumber;

    public String getOrderId() {
        return orderId;
    }

    public String getOrderClosingReason() {
        return orderClosingReason;
    }

    public String getSellerServiceFee() {
        return sellerServiceFee;
    }

    /**
     * Returns the fee text exactly as set, with no conversion. A value like "12.50" must be parsed
     * by the caller, and null comes back when no fee was set.
     */
    public String getBuyerServiceFee() {
        return buyerServiceFee;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPhasedOrderInfo() {
        return phasedOrderInfo;
    }

    public String getPrivilegeDepositOrderId() {
        return privilegeDepositOrderId;
    }

    public String getContractPhoto() {
        return contractPhoto;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getPayOnBehalfOf() {
        return payOnBehalfOf;
    }

    public String getDepositRanking() {
        return depositRanking;
    }

    public String getModifiedSku() {
        return modifiedSku;
    }

    public String getModifiedReceivingAddress() {
        return modifiedReceivingAddress;
    }

    public String getAbnormalInfo() {
        return abnormalInfo;
    }

    /**
     * Like the other amounts, this is returned unparsed and unvalidated, so it may be empty or
     * non-numeric.
     */
    public String getTmallCard() {
        return tmallCard;
    }

    public String getJifenbao() {
        return jifenbao;
    }

    /**
     * The backing field begins with an uppercase letter, unlike the rest, but the getter still
     * follows the usual getX form.
     */
    public String getO2OTransaction() {
        return O2OTransaction;
    }

    public String getNewRetailTransactionType() {
        return newRetailTransactionType;
    }

    public String getNewRetailStoreName() {
        return newRetailStoreName;
    }

    public String getNewRetailStoreId() {
        return newRetailStoreId;
    }

    public String getNewRetailDeliveryName() {
        return newRetailDeliveryName;
    }

    public String getNewRetailDeliveryId() {
        return newRetailDeliveryId;
    }

    public String getReserveStore() {
        return reserveStore;
    }

    public String getRedEnvelope() {
        return redEnvelope;
    }

    public String getBuyCredit() {
        return buyCredit;
    }

    /**
     * Returns the stored Date object itself, not a copy, so changing it through the returned
     * reference also changes this object.
     */
    public Date getEndExperiencePeriod() {
        return endExperiencePeriod;
    }

    public String getTopPolite() {
        return topPolite;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public String getMainOrderNumber() {
        return mainOrderNumber;
    }

    /**
     * This setter, like all the others here, overwrites the field with no validation or trimming.
     * Passing null clears the value, which then drops out of NON_NULL JSON output.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    public void setOrderClosingReason(String orderClosingReason) {
        this.orderClosingReason = orderClosingReason;
    }

    public void setSellerServiceFee(String sellerServiceFee) {
        this.sellerServiceFee = sellerServiceFee;
    }

    public void setBuyerServiceFee(String buyerServiceFee) {
        this.buyerServiceFee = buyerServiceFee;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPhasedOrderInfo(String phasedOrderInfo) {
        this.phasedOrderInfo = phasedOrderInfo;
    }

    public void setPrivilegeDepositOrderId(String privilegeDepositOrderId) {
        this.privilegeDepositOrderId = privilegeDepositOrderId;
    }

    public void setContractPhoto(String contractPhoto) {
        this.contractPhoto = contractPhoto;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public void setPayOnBehalfOf(String payOnBehalfOf) {
        this.payOnBehalfOf = payOnBehalfOf;
    }

    public void setDepositRanking(String depositRanking) {
        this.depositRanking = depositRanking;
    }

    public void setModifiedSku(String modifiedSku) {
        this.modifiedSku = modifiedSku;
    }

    public void setModifiedReceivingAddress(String modifiedReceivingAddress) {
        this.modifiedReceivingAddress = modifiedReceivingAddress;
    }

    public void setAbnormalInfo(String abnormalInfo) {
        this.abnormalInfo = abnormalInfo;
    }

    public void setTmallCard(String tmallCard) {
        this.tmallCard = tmallCard;
    }

    public void setJifenbao(String jifenbao) {
        this.jifenbao = jifenbao;
    }

    /**
     * Assigns without "this." because the parameter o2OTransaction differs from the field
     * O2OTransaction only in the case of its first letter, so the two names do not clash.
     */
    public void setO2OTransaction(String o2OTransaction) {
        O2OTransaction = o2OTransaction;
    }

    public void setNewRetailTransactionType(String newRetailTransactionType) {
        this.newRetailTransactionType = newRetailTransactionType;
    }

    public void setNewRetailStoreName(String newRetailStoreName) {
        this.newRetailStoreName = newRetailStoreName;
    }

    public void setNewRetailStoreId(String newRetailStoreId) {
        this.newRetailStoreId = newRetailStoreId;
    }

    public void setNewRetailDeliveryName(String newRetailDeliveryName) {
        this.newRetailDeliveryName = newRetailDeliveryName;
    }

    public void setNewRetailDeliveryId(String newRetailDeliveryId) {
        this.newRetailDeliveryId = newRetailDeliveryId;
    }

    public void setReserveStore(String reserveStore) {
        this.reserveStore = reserveStore;
    }

    public void setRedEnvelope(String redEnvelope) {
        this.redEnvelope = redEnvelope;
    }

    public void setBuyCredit(String buyCredit) {
        this.buyCredit = buyCredit;
    }

    /**
     * Keeps the caller's Date reference, so later changes the caller makes to that Date show up
     * here too.
     */
    public void setEndExperiencePeriod(Date endExperiencePeriod) {
        this.endExperiencePeriod = endExperiencePeriod;
    }

    public void setTopPolite(String topPolite) {
        this.topPolite = topPolite;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    /**
     * Stores the main order ID as text. Nothing here links it back to orderId or checks that the
     * two differ.
     */
    public void setMainOrderNumber(String mainOrderNumber) {
        this.mainOrderNumber = mainOrderNumber;
    }
}
