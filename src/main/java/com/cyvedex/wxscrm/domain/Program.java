/*
 * Holds a program entry with a display name, a wxAppId, a logo and a page, all unchecked text,
 * under the @Table name scrm_program. toString joins the four values through the getters; for
 * example, it prints Program(name=A, wxAppId=null, logo=null, page=null) when only the name is
 * set.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_program")
public class Program extends BaseDomain {
	private static final long serialVersionUID = 7335174547214714266L;
	
	private String name;
	private String wxAppId;
	private String logo;
	private String page;
	
	public String getName() {
		return name;
	}
	
	public String getWxAppId() {
		return wxAppId;
	}

	public String getLogo() {
		return logo;
	}

	public String getPage() {
		return page;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setWxAppId(String wxAppId) {
		this.wxAppId = wxAppId;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String toString() {
		return "Program(name=" + this.getName() + ", wxAppId=" + this.getWxAppId() + ", logo=" + this.getLogo() + ", page=" + this.getPage() + ")";
	}
	

	
}
