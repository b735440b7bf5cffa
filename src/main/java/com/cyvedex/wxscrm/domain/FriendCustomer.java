/*
 * Links a staff member's external WeChat contact (friendId, under userId) to a customer record in
 * scrm_friend_customer. It also records whether and when that contact was copied into customers.
 * Lombok generates the accessors and toString, and NON_NULL keeps null fields out of JSON output.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_friend_customer")
@Getter
@Setter
@ToString
public class FriendCustomer implements Serializable {
    private static final long serialVersionUID = 7335174547214714266L;
    @Id
    private String id;
    private String appId;
    /**
     * 用户手机号
     */
    private String mobile;
    /**
     * 客户id
     */
    private String customerId;
    /**
     * 客户名称
     */
    private String customerName;
    /**
     * 员工userId
     */
    private String userId;
     /**
     * 客户微信id
     */
    private String friendId;
    /**
     * 是否复制到客户中
     */
    private Boolean isCopied;
    /**
     * 复制到客户时间
     */
    private Date copyTime;

    private Date createTime;

    private Date friendTime;

}
