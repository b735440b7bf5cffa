/*
 * Payload of a sticker message: format code, pixel size, byte size, media file id and checksum.
 * @JSONField maps only imagesize and sdkfileid, and the other fields bind by their own names.
 */
package com.cyvedex.wxscrm.model.chat.item;

import com.alibaba.fastjson.annotation.JSONField;
import com.cyvedex.wxscrm.model.chat.BaseChatModel;

public class ChatModelEmotion extends BaseChatModel{

	private static final long serialVersionUID = -6268765661948952038L;

	private Long type; // 表情类型，1.gif 2.png 
	
	/**
	 * Width and height are Integer, so either is null when its key is absent from the JSON.
	 */
	private Integer width; // 动图宽度
	
	private Integer height; // 动图高度
	
	/**
	 * Byte size kept as a Long, so it is null rather than 0 when the JSON omits it.
	 */
	@JSONField(name = "imagesize")
	private Long imageSize;
	
	@JSONField(name = "sdkfileid")
	private String sdkFileId; // 媒资文件id
	
	/**
	 * Needs no annotation, because the field name already matches the JSON key.
	 */
	private String md5sum;

	public Long getType() {
		return type;
	}

	public Integer getWidth() {
		return width;
	}

	public Integer getHeight() {
		return height;
	}

	public Long getImageSize() {
		return imageSize;
	}

	public String getSdkFileId() {
		return sdkFileId;
	}

	public String getMd5sum() {
		return md5sum;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public void setImageSize(Long imageSize) {
		this.imageSize = imageSize;
	}

	public void setSdkFileId(String sdkFileId) {
		this.sdkFileId = sdkFileId;
	}

	public void setMd5sum(String md5sum) {
		this.md5sum = md5sum;
	}
	
	 
}
