/*
 * Maps one row of the sharer table; Lombok generates a getter and setter for each field, and
 * BaseDomain's fields are inherited.
 */
package com.cyvedex.share.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * A sharer (distributor); its id is the member's id.
 */
@Getter
@Setter
@Table(name = "sharer")
public class Sharer extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String name;
    private String mobile;
    private String number;
    private Integer level;
    private Integer auditStatus;
    private Integer status;
    private String registrationData;
    private String storeId;
    private String type;
}
