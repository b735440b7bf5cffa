/*
 * Holds one welcome-message record for JSON responses: identity and audit fields, a message type
 * with the content fields that type may use, media data, the group, search-word and department
 * links, and attached tag, poster and search-word lists. Every field is a nullable wrapper or
 * reference with a plain getter and setter. No method checks one field against another, so callers
 * decide which fields fit the chosen type. Jackson leaves null properties out of the JSON, so a
 * response only shows the fields that were filled in, and toString lists every field, including
 * the nested lists.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.MaterialPosterSub;
import com.cyvedex.wxscrm.domain.MaterialSearchWord;
import com.cyvedex.wxscrm.domain.MaterialTag;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 欢迎语记录表
 * </p>
 *
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class WelcomeResponse implements Serializable {

	/**
	 * An explicit serialVersionUID stops Java serialization from deriving one from the class
	 * shape, so adding or removing fields does not by itself make older serialized instances
	 * unreadable; changing this value breaks that compatibility.
	 */
	private static final long serialVersionUID = -6347300846601867480L;

	/**
	 * 主键id
	 */
	private String id;
	/**
	 * 商户id
	 */
	private String appId;
	/**
	 * 是否已删除
	 */
	private Boolean isDeleted;
	/**
	 * 创建时间
	 */
	private Date createTime;
	/**
	 * 修改时间
	 */
	private Date updateTime;
	/**
	 * 消息类型：text 文本，image图片，link连接，tool工具，miniprogram小程序，video视频，file文件，code活码，rich富文本，article网文章，service次数服务'
	 */
	private String type;
	/**
	 * 素材名称，用于后台显示
	 */
	private String name;
	/**
	 * 消息内容
	 */
	private String content;
	/**
	 * 图片路径
	 */
	private String imageUrl;
	/**
	 * 视频路径
	 */
	private String videoUrl;
	/**
	 * 文章链接
	 */
	private String link;
	/**
	 * 小程序appid
	 */
	private String programId;
	/**
	 * 文件
	 */
	private String file;
	/**
	 * 资料表id
	 */
	private String fileId;
	/**
	 * 创建者id
	 */
	private String createBy;
	/**
	 * ''活码来源json，如果type=code是才显示
	 */
	private String source;
	/**
	 * 素材id
	 */
	private String mediaId;
	/**
	 * 租期
	 */
	private Date mediaIdExpireTime;
	/**
	 * 欢迎语组id
	 */
	private String groupId;
	/**
	 * 替换范围：1欢迎语内替换，2全部文素替换
	 */
	private Integer replaceScope;
	/**
	 * 快捷搜索词组id
	 */
	private String searchWordId;
	/**
	 * 使用者类型:1扫码用户，2拉群用户
	 */
	private Integer userType;
	/**
	 * 消息类型(服务次数)：text 文本，image图片，link连接，order订单，complete完成领取'
	 */
	private String message;
	/**
	 * 拉群成员id
	 */
	private String userId;
	/**
	 * 是否启用,开启后用户拉群后进群不会重复发消息
	 */
	private Boolean isEnabled;
	/**
	 * 部门id
	 */
	private String deptId;
	/**
	 * 素材标签集合
	 */
	private List<MaterialTag> materialTagList;
	/**
	 * 海报集合
	 */
	private List<MaterialPosterSub> posterSubs;
	/**
	 * 行为标签集合
	 */
	private List<BehaviorTag> behaviorTagList;
	/**
	 * 快捷搜索词
	 */
	private List<MaterialSearchWord> searchWordList;
	/**
	 * 群组名称
	 */
	private String groupName;
	/**
	 * 文件名
	 */
	private String fileName;
	/**
	 * 群类型
	 */
	private String chatType;
	/**
	 * 客户id
	 */
	private String customerId;

	public String getId() {
		return this.id;
	}

	public String getAppId() {
		return this.appId;
	}

	/**
	 * The get prefix makes Jackson name the JSON property isDeleted, matching the field; renaming
	 * this getter changes the key that clients see.
	 */
	public Boolean getIsDeleted() {
		return this.isDeleted;
	}

	/**
	 * Dates are written in whatever format the Jackson mapper is configured with; nothing on this
	 * class sets a pattern or time zone.
	 */
	public Date getCreateTime() {
		return this.createTime;
	}

	public Date getUpdateTime() {
		return this.updateTime;
	}

	/**
	 * The type string is stored as given; nothing here restricts it to the listed values or clears
	 * content fields that do not belong to it, e.g. a text record can still carry an imageUrl.
	 */
	public String getType() {
		return this.type;
	}

	public String getName() {
		return this.name;
	}

	public String getContent() {
		return this.content;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}

	public String getVideoUrl() {
		return this.videoUrl;
	}

	public String getLink() {
		return this.link;
	}

	public String getProgramId() {
		return this.programId;
	}

	public String getFile() {
		return this.file;
	}

	public String getFileId() {
		return this.fileId;
	}

	public String getCreateBy() {
		return this.createBy;
	}

	public String getSource() {
		return this.source;
	}

	/**
	 * mediaId and mediaIdExpireTime are set separately, so a record may hold an id without an
	 * expiry or the reverse, and any check that the id is still usable has to compare the expiry
	 * outside this class.
	 */
	public String getMediaId() {
		return this.mediaId;
	}

	public Date getMediaIdExpireTime() {
		return this.mediaIdExpireTime;
	}

	public String getGroupId() {
		return this.groupId;
	}

	/**
	 * Stores any Integer; values other than those listed in the field comment pass through
	 * unchanged, and null removes the key from the JSON.
	 */
	public Integer getReplaceScope() {
		return this.replaceScope;
	}

	public String getSearchWordId() {
		return this.searchWordId;
	}

	public Integer getUserType() {
		return this.userType;
	}

	public String getMessage() {
		return this.message;
	}

	public String getUserId() {
		return this.userId;
	}

	/**
	 * Like getIsDeleted, this keeps the is prefix in the JSON key; a null value leaves the key out
	 * entirely, so a client sees no enabled state at all rather than false.
	 */
	public Boolean getIsEnabled() {
		return this.isEnabled;
	}

	public String getDeptId() {
		return this.deptId;
	}

	/**
	 * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
	 * response; an empty list is written as an empty array, and only null is omitted.
	 */
	public List<MaterialTag> getMaterialTagList() {
		return this.materialTagList;
	}

	public List<MaterialPosterSub> getPosterSubs() {
		return this.posterSubs;
	}

	/**
	 * Java serialization of this object also serializes the elements of each list, so their
	 * classes must be Serializable as well for writeObject to succeed.
	 */
	public List<BehaviorTag> getBehaviorTagList() {
		return this.behaviorTagList;
	}

	public List<MaterialSearchWord> getSearchWordList() {
		return this.searchWordList;
	}

	public String getGroupName() {
		return this.groupName;
	}

	public String getFileName() {
		return this.fileName;
	}

	public String getChatType() {
		return this.chatType;
	}

	public String getCustomerId() {
		return this.customerId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setProgramId(String programId) {
		this.programId = programId;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public void setMediaIdExpireTime(Date mediaIdExpireTime) {
		this.mediaIdExpireTime = mediaIdExpireTime;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setReplaceScope(Integer replaceScope) {
		this.replaceScope = replaceScope;
	}

	public void setSearchWordId(String searchWordId) {
		this.searchWordId = searchWordId;
	}

	public void setUserType(Integer userType) {
		this.userType = userType;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setIsEnabled(Boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	/**
	 * Keeps the caller's list reference; later changes to that list appear in this response, and
	 * in its JSON if it is serialized afterwards.
	 */
	public void setMaterialTagList(List<MaterialTag> materialTagList) {
		this.materialTagList = materialTagList;
	}

	public void setPosterSubs(List<MaterialPosterSub> posterSubs) {
		this.posterSubs = posterSubs;
	}

	public void setBehaviorTagList(List<BehaviorTag> behaviorTagList) {
		this.behaviorTagList = behaviorTagList;
	}

	public void setSearchWordList(List<MaterialSearchWord> searchWordList) {
		this.searchWordList = searchWordList;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setChatType(String chatType) {
		this.chatType = chatType;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	@Override
	public String toString() {
		// Nested lists print through their elements' own toString, and content and source text is
		// printed in full, so the result can be long.
		return "WelcomeResponse(id=" + this.getId() + ", appId=" + this.getAppId() + ", isDeleted="
				+ this.getIsDeleted() + ", createTime=" + this.getCreateTime() + ", updateTime="
				+ this.getUpdateTime() + ", type=" + this.getType() + ", name=" + this.getName() + ", content="
				+ this.getContent() + ", imageUrl=" + this.getImageUrl() + ", videoUrl=" + this.getVideoUrl()
				+ ", link=" + this.getLink() + ", programId=" + this.getProgramId() + ", file=" + this.getFile()
				+ ", fileId=" + this.getFileId() + ", createBy=" + this.getCreateBy() + ", source=" + this.getSource()
				+ ", mediaId=" + this.getMediaId() + ", mediaIdExpireTime=" + this.getMediaIdExpireTime()
				+ ", groupId=" + this.getGroupId() + ", replaceScope=" + this.getReplaceScope() + ", searchWordId="
				+ this.getSearchWordId() + ", userType=" + this.getUserType() + ", message=" + this.getMessage()
				+ ", userId=" + this.getUserId() + ", isEnabled=" + this.getIsEnabled() + ", deptId="
				+ this.getDeptId() + ", materialTagList=" + this.getMaterialTagList() + ", posterSubs="
				+ this.getPosterSubs() + ", behaviorTagList=" + this.getBehaviorTagList() + ", searchWordList="
				+ this.getSearchWordList() + ", groupName=" + this.getGroupName() + ", fileName=" + this.getFileName()
				+ ", chatType=" + this.getChatType() + ", customerId=" + this.getCustomerId() + ")";
	}

}
