/*
 * Records one link between a live-code rule, a staff user id and an external user id as a row of
 * scrm_dynamic_qrcode_customer, with its id and common fields from BaseDomain and null fields left
 * out of JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 客户
 *
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_dynamic_qrcode_customer")
public class DynamicQrcodeCustomer extends BaseDomain {

    private static final long serialVersionUID = 5345976199846950278L;

    private String dynamicQrcodeId;

    private String userId;

    private String externalUserId;

}
