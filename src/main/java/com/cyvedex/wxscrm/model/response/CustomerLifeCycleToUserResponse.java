/*
 * Holds one customer row within a life cycle stage, with accessors, toString and both an empty and
 * an all-fields constructor generated by Lombok.
 */
package com.cyvedex.wxscrm.model.response;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@AllArgsConstructor
@NoArgsConstructor
public class CustomerLifeCycleToUserResponse {
    /**
     * customerId
     */
    private String id;
    /**
     * The all-args constructor takes the fields in declaration order (id, lastTime, lastName,
     * name, avatar, mobile, remarks, customerId), so reordering fields changes its signature.
     */
    private Date lastTime;
    /**
     * 跟进人 名称
     */
    private String lastName;
    /**
     * 客户昵称
     */
    private String name;
    /**
     * 头像
     */
    private String avatar;
    private String mobile;
    private String remarks;
    private String customerId;
}
