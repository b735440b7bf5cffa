/*
 * Maps one row of scrm_material, whose content sits in whichever of the content, image, video,
 * link, mini program or file fields apply, together with its group, sensitive-word and radar
 * settings. Lombok generates the accessors and toString, and Jackson leaves null fields out of
 * JSON, so a response shows only the fields actually set for that material.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Column;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.wxscrm.model.request.MaterialRadarRequest;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;
import java.util.List;

@Table(name = "scrm_material")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class Material extends BaseDomain {

	private static final long serialVersionUID = 7335174547214714266L;

	private String type;
	private String name; // 标题
	private String content;  // 内容
	private String imageUrl;  // 图片地址
	private String videoUrl;
	private String link;  // 链接地址
	private String programId;  // 小程序ID
	
	private String file;  // 文件路径
	private String fileId;  // 文件ID
	private String createBy;
	private String source;
	private String mediaId;
	private Date mediaIdExpireTime;
	
	private String groupId;  // 分组ID
	private Integer replaceScope;  // 敏感词替换标识
	/**
	 * A single stored sensitive-word id; several words per material are carried by searchWordList
	 * and by MaterialBelongSearchWord link rows.
	 */
	private String searchWordId;  // 敏感词ID
	private Boolean isDisplay;  // 是否为展示图
	private Boolean isRadar; // 是否为雷达素材
	private String mark;  // 标识
	private String radarId;  // 雷达ID
	@Column(isPrivate=true)
	private Boolean isPosterQrcode;  // 是否为海报活码
	@Column(isPrivate=true)
	private Boolean isPosterChannelQrcode;  // 是否为引流活码
	@Column(isPrivate=true)
	private Boolean isPosterDefineQrcode;  // 是否为自建活码
	
	@Transient
	private String radarType;  // 雷达类型
	@Transient
	private String fileDescribe;  // 文件描述
	@Transient
	private List<MaterialTag> materialTagList;  // 标签列表
	/**
	 * Each MaterialPosterSub names this material through its own materialId field.
	 */
	@Transient
	private List<MaterialPosterSub> posterSubs;  // 海报子素材列表
	@Transient
	private List<BehaviorTag> behaviorTagList;  // 行为标签列表
	@Transient
	private MaterialRadarRequest radarRequest;  // 雷达参数
	@Transient
	private List<MaterialSearchWord> searchWordList;  // 敏感词列表
	/**
	 * Each MaterialQuote points back here by materialId and carries its own sortNum.
	 */
	@Transient
	private List<MaterialQuote> materialQuoteList;  // 引用素材列表
	@Transient
	private String groupName;  // 分组名称
	@Transient
	private String fileName;  // 文件名称
	@Transient
	private String message;  // 存档- 素材内容
	@Transient
	private String userId;   // 员工id
	@Transient
	private String quoteId;
	@Transient
	private String chatType;
	@Transient
	private String customerId;  // 发送记录- 客户id
	@Transient
	private String radarTitle;  // 雷达标题


}
