/*
 * Names and orders one category of batch group invitations, mapped to its own table and built on
 * BaseDomain. seqNum is the ordering number, and Jackson leaves out whichever field is null.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_group_invitation_category")
public class GroupInvitationCategory extends BaseDomain {

	private static final long serialVersionUID = 7335174547214714266L;

	private String name;//'名称',
	private Integer seqNum;//'顺序',

	public String getName() {
		return name;
	}

	public Integer getSeqNum() {
		return seqNum;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSeqNum(Integer seqNum) {
		this.seqNum = seqNum;
	}

	@Override
	public String toString() {
		// Prints only the two fields declared here, not anything inherited from BaseDomain.
		return "GroupInvitationCategory(name=" + this.getName() + ", seqNum=" + this.getSeqNum() + ")";
	}

}
