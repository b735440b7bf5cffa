/*
 * Holds one order for scrm_order: order and payment numbers, buyer and payment account, amounts
 * and points, status and buyer message, delivery details, timestamps, shipment data, shop fields
 * and a linked customer id. Every amount and points field is a String, so the class does no
 * arithmetic or format checking. totalQuantity is the only numeric field. Jackson drops null
 * fields from JSON, and toString lists all 32 fields.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

/**
 * 订单
 *
 */
@Table(name = "scrm_order")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Order extends BaseDomain{
	
	private static final long serialVersionUID = 1166468515652542358L;
	/**
	 * recordId is a separate string from orderNo and paymentOrderNumber. The class does not check
	 * that any of them is set or unique.
	 */
	private String recordId;
    private String orderNo;
    private String buyerMemberName;
    /**
     * Holds a payment account as plain text; it also appears in toString output along with the
     * contact fields.
     */
    private String alipayAccount;
    private String paymentOrderNumber;
    /**
     * paymentDetails is a single string, and any structure inside it is not parsed here.
     */
    private String paymentDetails;
    /**
     * paymentPayable, postage, payPoints and totalAmount are all text, so a value such as "12.50"
     * stays a string. Adding postage to an amount without parsing concatenates: "12.50" + "3.00"
     * gives "12.503.00".
     */
    private String paymentPayable;
    private String postage;
    private String payPoints;
    private String totalAmount;
    /**
     * rebateIntegral, actualAmountPaid and actualPaidPoints are each set on their own rather than
     * derived from the other amounts, so no relation between them is enforced.
     */
    private String rebateIntegral;
    private String actualAmountPaid;
    private String actualPaidPoints;
    /**
     * Status is free text, with no set of allowed values in this class.
     */
    private String status;
    private String message;
    private String consignee;
    private String receivingAddress;
    private String transportMode;
    /**
     * contactNumber and contactPhone are two independent fields, and nothing here picks one over
     * the other.
     */
    private String contactNumber;
    private String contactPhone;
    /**
     * The Date fields are stored and returned as the same references, so changing a returned Date
     * changes the order as well.
     */
    private Date orderCreationTime;
    /**
     * orderPaymentTime and confirmReceiptTime may each be null on their own. No ordering among the
     * three times is checked.
     */
    private Date orderPaymentTime;
    private String title;
    private String shipmentNumber;
    private String logisticsCompany;
    /**
     * As a boxed Integer it may be null, and a null value is dropped from JSON.
     */
    private Integer totalQuantity;
    private String importShopId;
    /**
     * importShopId and importShopName are set separately, so they can disagree.
     */
    private String importShopName;
    /**
     * refundAmount is text like the other amounts and is not subtracted from anything here.
     */
    private String refundAmount;
    private Date confirmReceiptTime;
    private String paymentMerchant;
    private String customerId;

	public String getRecordId() {
		return recordId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getBuyerMemberName() {
		return buyerMemberName;
	}

	public String getAlipayAccount() {
		return alipayAccount;
	}

	public String getPaymentOrderNumber() {
		return paymentOrderNumber;
	}

	public String getPaymentDetails() {
		return paymentDetails;
	}

	public String getPaymentPayable() {
		return paymentPayable;
	}

	public String getPostage() {
		return postage;
	}

	public String getPayPoints() {
		return payPoints;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public String getRebateIntegral() {
		return rebateIntegral;
	}

	public String getActualAmountPaid() {
		return actualAmountPaid;
	}

	public String getActualPaidPoints() {
		return actualPaidPoints;
	}

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getReceivingAddress() {
		return receivingAddress;
	}

	public String getTransportMode() {
		return transportMode;
	}

	public String getContactNumber() {
		return contactNumber;
	}

	public String getContactPhone() {
		return contactPhone;
	}

	public Date getOrderCreationTime() {
		return orderCreationTime;
	}

	public Date getOrderPaymentTime() {
		return orderPaymentTime;
	}

	public String getTitle() {
		return title;
	}

	public String getShipmentNumber() {
		return shipmentNumber;
	}

	public String getLogisticsCompany() {
		return logisticsCompany;
	}

	public Integer getTotalQuantity() {
		return totalQuantity;
	}

	public String getImportShopId() {
		return importShopId;
	}

	public String getImportShopName() {
		return importShopName;
	}

	public String getRefundAmount() {
		return refundAmount;
	}

	public Date getConfirmReceiptTime() {
		return confirmReceiptTime;
	}

	public String getPaymentMerchant() {
		return paymentMerchant;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setBuyerMemberName(String buyerMemberName) {
		this.buyerMemberName = buyerMemberName;
	}

	public void setAlipayAccount(String alipayAccount) {
		this.alipayAccount = alipayAccount;
	}

	public void setPaymentOrderNumber(String paymentOrderNumber) {
		this.paymentOrderNumber = paymentOrderNumber;
	}

	public void setPaymentDetails(String paymentDetails) {
		this.paymentDetails = paymentDetails;
	}

	public void setPaymentPayable(String paymentPayable) {
		this.paymentPayable = paymentPayable;
	}

	public void setPostage(String postage) {
		this.postage = postage;
	}

	public void setPayPoints(String payPoints) {
		this.payPoints = payPoints;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setRebateIntegral(String rebateIntegral) {
		this.rebateIntegral = rebateIntegral;
	}

	public void setActualAmountPaid(String actualAmountPaid) {
		this.actualAmountPaid = actualAmountPaid;
	}

	public void setActualPaidPoints(String actualPaidPoints) {
		this.actualPaidPoints = actualPaidPoints;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public void setReceivingAddress(String receivingAddress) {
		this.receivingAddress = receivingAddress;
	}

	public void setTransportMode(String transportMode) {
		this.transportMode = transportMode;
	}

	public void setContactNumber(String contactNumber) {
		this.contactNumber = contactNumber;
	}

	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	public void setOrderCreationTime(Date orderCreationTime) {
		this.orderCreationTime = orderCreationTime;
	}

	public void setOrderPaymentTime(Date orderPaymentTime) {
		this.orderPaymentTime = orderPaymentTime;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setShipmentNumber(String shipmentNumber) {
		this.shipmentNumber = shipmentNumber;
	}

	public void setLogisticsCompany(String logisticsCompany) {
		this.logisticsCompany = logisticsCompany;
	}

	public void setTotalQuantity(Integer totalQuantity) {
		this.totalQuantity = totalQuantity;
	}

	public void setImportShopId(String importShopId) {
		this.importShopId = importShopId;
	}

	public void setImportShopName(String importShopName) {
		this.importShopName = importShopName;
	}

	public void setRefundAmount(String refundAmount) {
		this.refundAmount = refundAmount;
	}

	public void setConfirmReceiptTime(Date confirmReceiptTime) {
		this.confirmReceiptTime = confirmReceiptTime;
	}

	public void setPaymentMerchant(String paymentMerchant) {
		this.paymentMerchant = paymentMerchant;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	@Override
	public String toString() {
		// Builds the string through the getters in declaration order, printing null fields as
		// null. The payment account, address and phone fields are included in the output.
		return "Order(recordId=" + this.getRecordId() + ", orderNo=" + this.getOrderNo() + ", buyerMemberName="
				+ this.getBuyerMemberName() + ", alipayAccount=" + this.getAlipayAccount() + ", paymentOrderNumber="
				+ this.getPaymentOrderNumber() + ", paymentDetails=" + this.getPaymentDetails() + ", paymentPayable="
				+ this.getPaymentPayable() + ", postage=" + this.getPostage() + ", payPoints=" + this.getPayPoints()
				+ ", totalAmount=" + this.getTotalAmount() + ", rebateIntegral=" + this.getRebateIntegral()
				+ ", actualAmountPaid=" + this.getActualAmountPaid() + ", actualPaidPoints=" + this.getActualPaidPoints()
				+ ", status=" + this.getStatus() + ", message=" + this.getMessage() + ", consignee="
				+ this.getConsignee() + ", receivingAddress=" + this.getReceivingAddress() + ", transportMode="
				+ this.getTransportMode() + ", contactNumber=" + this.getContactNumber() + ", contactPhone="
				+ this.getContactPhone() + ", orderCreationTime=" + this.getOrderCreationTime() + ", orderPaymentTime="
				+ this.getOrderPaymentTime() + ", title=" + this.getTitle() + ", shipmentNumber=" + this.getShipmentNumber()
				+ ", logisticsCompany=" + this.getLogisticsCompany() + ", totalQuantity=" + this.getTotalQuantity()
				+ ", importShopId=" + this.getImportShopId() + ", importShopName=" + this.getImportShopName()
				+ ", refundAmount=" + this.getRefundAmount() + ", confirmReceiptTime=" + this.getConfirmReceiptTime()
				+ ", paymentMerchant=" + this.getPaymentMerchant() + ", customerId=" + this.getCustomerId() + ")";
	}

}
