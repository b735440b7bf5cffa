/*
 * Carries six Integer counts tied to one group invitation id for a JSON response, with a getter
 * and setter for each. Jackson omits null properties, so the zero defaults keep every count in the
 * output even when nothing was counted, while the id stays out until it is set. Setters store
 * whatever they receive, so passing null to a count setter drops that key from the JSON rather
 * than showing 0.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class StatGroupInvitationCustomerResponse {
	
	private  String groupInvitationId;
	
	/**
	 * Starting at 0 instead of null means a newly created response serializes as "joinQuantity":
	 * 0; the same holds for the five counts below.
	 */
	private  Integer joinQuantity=0;
	
	private  Integer unJoinQuantity=0;
	
	private  Integer inviteQuantity=0;
	
	private  Integer unInviteQuantity=0;
	
	private  Integer finishSendQuantity=0;
	
	private  Integer unFinishSendQuantity=0;

	public String getGroupInvitationId() {
		return groupInvitationId;
	}

	public Integer getJoinQuantity() {
		return joinQuantity;
	}

	public Integer getUnJoinQuantity() {
		return unJoinQuantity;
	}

	public Integer getInviteQuantity() {
		return inviteQuantity;
	}

	public Integer getUnInviteQuantity() {
		return unInviteQuantity;
	}

	public Integer getFinishSendQuantity() {
		return finishSendQuantity;
	}

	public Integer getUnFinishSendQuantity() {
		return unFinishSendQuantity;
	}

	public void setGroupInvitationId(String groupInvitationId) {
		this.groupInvitationId = groupInvitationId;
	}

	public void setJoinQuantity(Integer joinQuantity) {
		this.joinQuantity = joinQuantity;
	}

	public void setUnJoinQuantity(Integer unJoinQuantity) {
		this.unJoinQuantity = unJoinQuantity;
	}

	public void setInviteQuantity(Integer inviteQuantity) {
		this.inviteQuantity = inviteQuantity;
	}

	public void setUnInviteQuantity(Integer unInviteQuantity) {
		this.unInviteQuantity = unInviteQuantity;
	}

	public void setFinishSendQuantity(Integer finishSendQuantity) {
		this.finishSendQuantity = finishSendQuantity;
	}

	public void setUnFinishSendQuantity(Integer unFinishSendQuantity) {
		this.unFinishSendQuantity = unFinishSendQuantity;
	}

	@Override
	public String toString() {
		// Reads through the getters, so a count set to null prints as null here even though the
		// JSON would leave that key out.
		return "StatGroupInvitationCustomerResponse(groupInvitationId=" + this.getGroupInvitationId() + ", joinQuantity="
				+ this.getJoinQuantity() + ", unJoinQuantity=" + this.getUnJoinQuantity() + ", inviteQuantity="
				+ this.getInviteQuantity() + ", unInviteQuantity=" + this.getUnInviteQuantity() + ", finishSendQuantity="
				+ this.getFinishSendQuantity() + ", unFinishSendQuantity=" + this.getUnFinishSendQuantity() + ")";
	}
}
