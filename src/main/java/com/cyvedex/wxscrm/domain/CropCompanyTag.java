/*
 * Holds one company tag row of scrm_company_tag: its name, a stored phrase count, the owning
 * company id and a sort number, exposed through plain getters and setters.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

/**
 * 企业标签
 */
@Table(name = "scrm_company_tag")
public class CropCompanyTag extends BaseDomain {

	private static final long serialVersionUID = -559081590524805588L;
	
	private String name;
	/**
	 * 话术数量
	 */
	private Integer phraseQuantity;
	/**
	 * The phrase count is a stored value, not computed here, so it stays correct only if whatever
	 * changes the phrases also updates it.
	 */
	private String companyId;
	private Integer sortNumber;
	
	public String getName() {
		return name;
	}

	public Integer getPhraseQuantity() {
		return phraseQuantity;
	}

	public String getCompanyId() {
		return companyId;
	}

	public Integer getSortNumber() {
		return sortNumber;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhraseQuantity(Integer phraseQuantity) {
		this.phraseQuantity = phraseQuantity;
	}
	
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setSortNumber(Integer sortNumber) {
		this.sortNumber = sortNumber;
	}
	
}
