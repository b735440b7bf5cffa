/*
 * Row of wx_customer_growth_by_user: the same daily customer counts as WxCustomerGrowth, split per
 * member by wxUserId. The counts are Integers, so any of them can be null on a row not yet filled.
 */
package com.cyvedex.wx.domain.crop;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

@Getter
@Setter
@Table(name = "wx_customer_growth_by_user")
public class WxCustomerGrowthByUser extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String day;
    private String wxUserId;
    private Integer total;
    private Integer totalWithTag;
    private Integer add;
    private Integer deleted;
    private Integer netGrowth;
    private Integer request;
}
