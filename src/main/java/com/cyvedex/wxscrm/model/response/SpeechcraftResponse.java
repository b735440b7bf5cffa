/*
 * Response view of a script item returned to clients, with its content, media, ordering, usage,
 * radar settings and related word and tag names.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Getter
@Setter
@ToString
@JsonInclude(Include.NON_NULL)
public class SpeechcraftResponse implements Serializable {
    
    private static final long serialVersionUID = -7067986597912499608L;
    
    private String id;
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
    private Date createTime;
    private String mediaId;
    /**
     * A single searchWordId is kept alongside searchWordList below, so each one is serialized on
     * its own when it is non-null.
     */
    private String searchWordId;
    //使用次数
    private Long useQuantity;
    //排序号
    private Integer seqNum;
    //备注
    private String mark;
    private Boolean isRadar;
    private String radarId;
    //媒体文件描述
    private String fileDescribe;
    
    private List<String> searchWordList;
    
    private List<String> behaviorTagNameList;
    
}
