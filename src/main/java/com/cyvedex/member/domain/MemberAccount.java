package com.cyvedex.member.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * A way a member logs in: username is the unionId, openId or mobile number, after type.
 */
@Getter
@Setter
@Table(name = "member_account")
public class MemberAccount extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String memberId;
    private String type;
    private Integer bindStatus;
    private String username;
    private String password;
}
