/*
 * Daily follow-up entry tying a customer, a life-cycle stage and a following user to a last follow
 * time, stored in scrm_customer_life_cycle_follow_daily. Unlike the other domain classes it is not
 * Serializable and has no Jackson include rule.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
@Table(name = "scrm_customer_life_cycle_follow_daily")
public class CustomerLifeCycleFollowDaily {
    
    @Id
    private String id;

    
    private String customerId;

    
    private String lifeCycleId;

    
    private String followUserId;

    
    private Date lastFollowTime;

    
    /**
     * day is a String, kept apart from the Date in lastFollowTime.
     */
    private String day;

    
    private String appId;
}
