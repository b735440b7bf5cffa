/*
 * Payload of a file message: name, extension, media file id, checksum and size, with the lowercase
 * JSON keys mapped to camelCase fields by @JSONField.
 */
package com.cyvedex.wxscrm.model.chat.item;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvedex.wxscrm.model.chat.BaseChatModel;

public class ChatModelFile extends BaseChatModel{

	private static final long serialVersionUID = -5560727166102450079L;

	@JSONField(name = "filename")
    private String fileName;
    
    /**
     * The extension is stored as given, and nothing here adds or strips a leading dot.
     */
    @JSONField(name = "fileext")
    private String fileExt;
    
    @JSONField(name = "sdkfileid")
    private String sdkFileId; // 媒资文件id
    
	private String md5sum;
	
	/**
	 * An Integer holds sizes only up to 2147483647 bytes, and it is null when filesize is absent.
	 */
	@JSONField(name = "filesize")
	private Integer fileSize;

	public String getFileName() {
		return fileName;
	}

	public String getFileExt() {
		return fileExt;
	}

	public String getSdkFileId() {
		return sdkFileId;
	}

	public String getMd5sum() {
		return md5sum;
	}

	public Integer getFileSize() {
		return fileSize;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public void setSdkFileId(String sdkFileId) {
		this.sdkFileId = sdkFileId;
	}

	public void setMd5sum(String md5sum) {
		this.md5sum = md5sum;
	}

	public void setFileSize(Integer fileSize) {
		this.fileSize = fileSize;
	}
	
}
