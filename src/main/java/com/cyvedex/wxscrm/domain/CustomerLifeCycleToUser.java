/*
 * Places a customer in a life-cycle stage, stored in scrm_customer_life_cycle_to_user. It records
 * when the customer entered the stage (divideTime) and the last contact time and user.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.validator.constraints.NotBlank;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_customer_life_cycle_to_user")
public class CustomerLifeCycleToUser implements Serializable{
    private static final long serialVersionUID = -5432966530907196044L;

    @Id
    
    private String id;

    @NotBlank(message = "客户id不能为空")
    
    private String customerId;
//生命周期id
    @NotBlank(message = "生命周期id不能为空")
    
    private String customerLifeCycleId;
//    最后沟通时间
    
    private Date lastTime;
//    最后沟通人id
    
    private String lastUserId;
//    最后进入生命周期时间
    
    private Date divideTime;
//    商家id
    
    private String appId;

}
