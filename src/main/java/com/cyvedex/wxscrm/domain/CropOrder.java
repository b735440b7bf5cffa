/*
 * Maps a row of scrm_order onto BaseDomain's shared fields plus order, buyer and payment columns,
 * with Lombok generating the accessors and toString.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@Table(name = "scrm_order")
public class CropOrder extends BaseDomain {
	private static final long serialVersionUID = -2288364992076039168L;

    private String orderId; // 订单id
    private String orderNumber; // 订单编号
    private String buyerName; // 购买人名称
    private String buyerPhone; // 购买人手机号
    private String orderContent; // 订单详情
    private Integer productAmount; // 商品总数量
    /**
     * Stored as an Integer, so this column cannot hold fractional values, and it stays null until
     * set.
     */
    private Integer orderAmount; // 订单总金额
    private Date payTime; // 支付时间
    private Integer status; // 支付状态
    private String remark; // 订单备注
    private String customerId;
}
