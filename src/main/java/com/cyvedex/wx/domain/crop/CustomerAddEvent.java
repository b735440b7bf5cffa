/*
 * Row of customer_add_event: one add of a customer by a member in a corp, which
 * CustomerAddEventMapper counts per member.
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
@Table(name = "customer_add_event")
public class CustomerAddEvent extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String cropId;
    private String userId;
    private String customerId;
    /**
     * The mapper can count a single direction or all of them.
     */
    private String direction;
}
