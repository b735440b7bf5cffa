/*
 * Payload of a media message carrying voice size, play length, file size, media file id and
 * checksum. @JSONField binds voice_size, play_length, filesize and sdkfileid to camelCase fields,
 * and md5sum binds by name.
 */
package com.cyvedex.wxscrm.model.chat.item;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvedex.wxscrm.model.chat.BaseChatModel;

public class ChatModelMedia extends BaseChatModel{

	private static final long serialVersionUID = 8171459892653233145L;

	/**
	 * Each Integer field is null when its key is missing, so callers must check before unboxing to
	 * int.
	 */
	@JSONField(name = "voice_size")
    private Integer voiceSize;

    @JSONField(name = "play_length")
    private Integer playLength; // 长度、时长
    
    @JSONField(name = "filesize")
    private Integer fileSize; // 文件大小
    
    /**
     * Kept as a String exactly as the JSON gives it, with no format check here.
     */
    @JSONField(name = "sdkfileid")
    private String sdkFileId; // 媒资文件id
    
	private String md5sum;

	public Integer getVoiceSize() {
		return voiceSize;
	}

	public Integer getPlayLength() {
		return playLength;
	}

	public Integer getFileSize() {
		return fileSize;
	}

	public String getSdkFileId() {
		return sdkFileId;
	}

	public String getMd5sum() {
		return md5sum;
	}

	public void setVoiceSize(Integer voiceSize) {
		this.voiceSize = voiceSize;
	}

	public void setPlayLength(Integer playLength) {
		this.playLength = playLength;
	}

	public void setFileSize(Integer fileSize) {
		this.fileSize = fileSize;
	}

	public void setSdkFileId(String sdkFileId) {
		this.sdkFileId = sdkFileId;
	}

	public void setMd5sum(String md5sum) {
		this.md5sum = md5sum;
	}
    
    
}
