/*
 * Describes one welcome-message setup as a row of scrm_friend, with a name, a creator and two
 * stored counts. Nothing here keeps those counts in step with the lists below.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * 欢迎语
 *
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_friend")
public class Friend extends BaseDomain {

    private static final long serialVersionUID = 456424948660151410L;

    private String name;

    /**
     * 员工数量
     */
    private Integer quantity;

    /**
     * 客户数量
     */
    private Integer friendQuantity;

    private String createBy;

    @Transient
    private List<String> userIdList;

    @Transient
    private List<FriendCustomer> custItemList;

    @Transient
    private List<FriendUser> userList;
}
