/*
 * Logs one friendship removal between a customer id and a staff user id as a row of
 * scrm_friend_cancel, with BaseDomain fields.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 好友退送
 *
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_friend_cancel")
public class FriendCancel extends BaseDomain {

    private static final long serialVersionUID = 456424948660151410L;

    private String customerId;

    private String userId;

    /**
     * deleteTime is a Long with no unit given here, and direction below holds its codes as
     * strings, so it is compared to "0" or "1" rather than to integers.
     */
    private Long deleteTime;

    /**
     * 0-企业单向删除好友 1-员工单向删除好友
     */
    private String direction;
}
