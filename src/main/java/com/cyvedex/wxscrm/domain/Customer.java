/*
 * Maps a row of scrm_customer onto BaseDomain's shared fields plus profile and contact columns.
 * Lombok generates the accessors, Jackson skips null fields and Hibernate Validator caps the
 * length of several strings. corpFullName and externalProfileList are transient for the table
 * mapping.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.wxscrm.enums.GenderType;

import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.validator.constraints.Length;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@Table(name = "scrm_customer")
public class Customer extends BaseDomain {
    private static final long serialVersionUID = 583827672027979707L;
    private String name;
    private String avatar;
    private Integer type;
    private Integer gender;
    private String position;
    @Length(min = 0, max = 20)
    @Transient
    private String corpFullName;
    @Length(min = 0, max = 40)
    private String mobile;
    private String birthday;
    private String customerType;
    private Integer status;
    @Length(min = 0, max = 40)
    private String email;
    @Length(min = 0, max = 20)
    private String remarks;
    @Length(min = 0, max = 150)
    private String description;

	private Date lastSendTime;
    private Integer monthSendQuantity;
	private String categoryId;

    @Transient
    private List<CustomerExternalProfile> externalProfileList;

    /**
     * Jackson writes this public getter as a genderName property, taken from gender through
     * GenderType.getDesc. It is not a stored field.
     */
    public String getGenderName(){
        return GenderType.getDesc(gender);
    }
}
