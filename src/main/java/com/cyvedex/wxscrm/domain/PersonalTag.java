/*
 * Describes a personal tag with a name, a description, an owning userId and a sequence number,
 * plus a @Transient isCheck flag. The name must be non-blank when Hibernate Validator checks the
 * object. toString prints all five fields through the getters.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import org.hibernate.validator.constraints.NotBlank;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_personal_tag")
public class PersonalTag extends BaseDomain {
	private static final long serialVersionUID = -2763026803738317577L;
	
	@NotBlank(message = "名称不能为空")
	private String name;
	private String describe;
	private String userId;
	private Integer sequence;
	
	@Transient
	private Boolean isCheck;

	public String getName() {
		return name;
	}

	public String getDescribe() {
		return describe;
	}

	public String getUserId() {
		return userId;
	}

	public Integer getSequence() {
		return sequence;
	}

	public Boolean getIsCheck() {
		return isCheck;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public void setIsCheck(Boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String toString() {
		return "PersonalTag(name=" + this.getName() + ", describe=" + this.getDescribe() + ", userId=" + this.getUserId() + ", sequence=" + this.getSequence() + ", isCheck=" + this.getIsCheck() + ")";
	}
	

	
}
