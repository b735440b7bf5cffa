/*
 * Row of the add_new_customer_rank_config table whose only setting of its own is size.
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
@Table(name = "add_new_customer_rank_config")
public class AddNewCustomerRankConfig extends BaseDomain {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so an unset value reads as 0 rather than null.
     */
    private int size;
}
