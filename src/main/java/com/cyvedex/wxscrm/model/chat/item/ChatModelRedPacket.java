/*
 * Payload of a red packet message, holding the wish text, packet count, total amount and type,
 * with totalcnt and totalamount bound by @JSONField.
 */
package com.cyvedex.wxscrm.model.chat.item;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvedex.wxscrm.model.chat.BaseChatModel;

/**
 * 红包
 * 
 *
 */
public class ChatModelRedPacket extends BaseChatModel{

	private static final long serialVersionUID = -8082000660835675578L;
	
	private String wish; // 红包祝福语
    
    @JSONField(name = "totalcnt")
    private Integer totalCnt; // 红包个数
    
    /**
     * The amount is in fen, so 1000 means 10.00 yuan. With totalcnt 5, that averages 200 fen per
     * packet.
     */
    @JSONField(name = "totalamount")
    private Integer totalAmount; // 红包总金额，单位分
    
    /**
     * Boxed Integer, so it is null when the JSON has no type, instead of reading as 0.
     */
    private Integer type; // 红包类型 0收发红包 1应援红包

    public void setWish(String wish) {
		this.wish = wish;
	}

	public void setTotalCnt(Integer totalCnt) {
		this.totalCnt = totalCnt;
	}

	public void setTotalAmount(Integer totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getWish() {
		return wish;
	}

	public Integer getTotalCnt() {
		return totalCnt;
	}

	public Integer getTotalAmount() {
		return totalAmount;
	}

	public Integer getType() {
		return type;
	}
    
    
}
