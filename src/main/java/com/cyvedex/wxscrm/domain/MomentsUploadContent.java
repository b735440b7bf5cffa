/*
 * Describes one uploaded item of a moments post, stored in scrm_moments_upload_content and tied to
 * its post by momentsContentId. Unlike MomentsContent it does not extend BaseDomain. Instead it
 * declares its own @Id string key and implements Serializable directly. Jackson leaves null fields
 * out of JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_moments_upload_content")
public class MomentsUploadContent implements Serializable {

    private static final long serialVersionUID = 1943260259629212414L;
    @Id
    private String id;
    /**
     * Refers to the owning post; nothing here checks that such a post exists.
     */
    private String momentsContentId;
    private String type;
    /**
     * url and fileId are set independently, and nothing in this class ties one to the other.
     */
    private String url;
    private String fileId; // 保存临时素材，返回的fileId
    private String title;
    private String link; // 该链接用来代替发布朋友圈时的网页预览图和内容
    private String description;

    /**
     * Boxed Integer, so it may be null. Sorting items by it is left to whoever reads them.
     */
    private Integer seqNum; // 顺序

    public String getId() {
        return id;
    }

    public String getMomentsContentId() {
        return momentsContentId;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getFileId() {
        return fileId;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public Integer getSeqNum() {
        return seqNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMomentsContentId(String momentsContentId) {
        this.momentsContentId = momentsContentId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSeqNum(Integer seqNum) {
        this.seqNum = seqNum;
    }

    @Override
    public String toString() {
        // All nine fields print through their getters, with null ones shown as the word null.
        return "MomentsUploadContent(id=" + this.getId() + ", momentsContentId=" + this.getMomentsContentId() + ", type=" + this.getType() + ", url=" + this.getUrl() + ", fileId=" + this.getFileId() + ", title=" + this.getTitle() + ", link=" + this.getLink() + ", description=" + this.getDescription() + ", seqNum=" + this.getSeqNum() + ")";
    }

}
