/*
 * Link row of table friend_user between a friend and a staff member, keyed by id; Lombok generates
 * its accessors and toString, userName and avatar carry @Transient, and with NON_NULL, Jackson
 * leaves any unset field out of the JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

/**
 * 好友关联的员工
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "friend_user")
public class FriendUser implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String friendId;

    private String userId;

    @Transient
    private String userName;

    @Transient
    private String avatar;
}
