/*
 * Lombok-generated entity for a member row, adding names, head image, phone number, freeze flag,
 * number, integer status and note to the BaseDomain columns.
 */
package com.cyvedex.member.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * A member (customer with an account) of an app.
 */
@Getter
@Setter
@Table(name = "member")
public class Member extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String name;
    private String appellation;
    private String headImage;
    private String mobilePhoneNumber;
    /**
     * A boxed Boolean, so an unset freeze flag reads as null rather than false.
     */
    private Boolean isFrozen;
    private String number;
    private Integer status;
    private String note;
}
