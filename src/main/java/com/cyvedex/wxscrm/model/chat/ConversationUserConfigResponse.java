/*
 * Response view of a CropConversationUserConfig. The constructor copies the public key, IP and
 * status, and keeps the key both as raw bytes and as a String.
 */
package com.cyvedex.wxscrm.model.chat;

import com.cyvedex.wxscrm.domain.CropConversationUserConfig;

public class ConversationUserConfigResponse {

	public ConversationUserConfigResponse(CropConversationUserConfig cropConversationUserConfig) {
		this.publicKeyBytes = cropConversationUserConfig.getPublicKey();
		// Decodes the key bytes with the platform default charset, and a null key makes the
		// constructor throw NullPointerException.
		this.publicKey = new String(cropConversationUserConfig.getPublicKey());
		this.ip = cropConversationUserConfig.getIp();
		this.status = cropConversationUserConfig.getStatus();
	}
	private byte[] publicKeyBytes;
	private String publicKey;
	private String ip;
	private String status;
	public byte[] getPublicKeyBytes() {
		return publicKeyBytes;
	}
	public String getPublicKey() {
		return publicKey;
	}
	public String getIp() {
		return ip;
	}
	public String getStatus() {
		return status;
	}
	public void setPublicKeyBytes(byte[] publicKeyBytes) {
		this.publicKeyBytes = publicKeyBytes;
	}
	/**
	 * Setting either form of the key leaves the other unchanged, so a caller that changes one must
	 * set both to keep them matching.
	 */
	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	
}
