/*
 * Payload of an image message. Its field names equal the JSON keys sdkfileid, md5sum and filesize,
 * so it needs no @JSONField.
 */
package com.cyvedex.wxscrm.model.chat.item;

import com.cyvedex.wxscrm.model.chat.BaseChatModel;

public class ChatModelImage extends BaseChatModel {
 
	private static final long serialVersionUID = 789139092442331373L;
	private String sdkfileid;
    private String md5sum;
    private Integer filesize;
    
	public String getSdkfileid() {
		return sdkfileid;
	}
	public String getMd5sum() {
		return md5sum;
	}
	public Integer getFilesize() {
		return filesize;
	}
	public void setSdkfileid(String sdkfileid) {
		this.sdkfileid = sdkfileid;
	}
	public void setMd5sum(String md5sum) {
		this.md5sum = md5sum;
	}
	public void setFilesize(Integer filesize) {
		this.filesize = filesize;
	}
	/**
	 * Prints the three fields through the getters. An empty instance gives
	 * ChatModelImage(sdkfileid=null, md5sum=null, filesize=null).
	 */
	@Override
	public String toString() {
		return "ChatModelImage(sdkfileid=" + this.getSdkfileid() + ", md5sum=" + this.getMd5sum() + ", filesize="
				+ this.getFilesize() + ")";
	}
    
    
}
