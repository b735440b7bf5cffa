/*
 * Read-only view of a material item returned to API clients, holding its content, media fields,
 * group, usage and radar data. Lombok generates the accessors and toString, and Jackson serializes
 * it.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.cyvedex.wxscrm.domain.MaterialQuote;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Because every field is an object type, any field left unset is null and is dropped from the
 * JSON, so clients see only the values that were filled in.
 */
@Getter
@Setter
@ToString
@JsonInclude(Include.NON_NULL)
public class MaterialResponse implements Serializable {

    private static final long serialVersionUID = -7067986597912499608L;
    private String id;
    private Date createTime;
    private Date updateTime;
    private String appId;
    /**
     * These are Boolean wrappers rather than primitives, so an unset flag stays null and is
     * omitted instead of being sent as false.
     */
    private Boolean isDeleted;
    private Boolean isDisplay;

    private String type;
    private String name;
    private String content;
    private String imageUrl;
    private String videoUrl;
    private String link;
    private String programId;
    private String file;
    private String fileId;
    private String createBy;
    private String source;
    private String mediaId;
    //媒体文件过期时间
    private Date mediaIdExpireTime;
    //素材组Id
    private String groupId;
    //素材组名称
    private String groupName;
    //使用次数
    private Long useQuantity;

    private Boolean isRadar;
    private String radarId;
    //备注
    private String mark;

    /**
     * This list holds MaterialQuote domain objects directly, so their own serialization decides
     * what appears under this key.
     */
    private List<MaterialQuote> materialQuoteList;


}
