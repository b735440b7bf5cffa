/*
 * Describes one moments post for scrm_moments_content: title, status, author, returned content id,
 * push time and a type code. Several fields are marked @Transient and carry related data for
 * callers: the text, the uploaded items, the target users, their names and an author flag.
 * getTypeName turns the stored type code into a display label. Because it is a public getter,
 * Jackson also writes it out as a typeName property unless it is null.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.wxscrm.enums.MomentsUploadContentType;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_moments_content")
public class MomentsContent extends BaseDomain {

    private static final long serialVersionUID = 8691878053039074854L;

    private String title;
    /**
     * This is a boxed Boolean, as is isAuthor, so each can be null as well as true or false. Null
     * values are dropped from JSON.
     */
    private Boolean status;
    private String createBy; // 创建者
    private String contentId; // 创建成功后，返回的id
    private Date pushTime; // 发送时间
    private String type;
    @Transient
    private String content;
    @Transient
    private List<MomentsUploadContent> momentsUploadContentList;
    @Transient
    private List<MomentsUser> momentsUsers;
    @Transient
    private List<String> userNameList;
    @Transient
    private Boolean isAuthor;

    /**
     * A null, empty or whitespace type such as "  " returns the literal "无" without calling
     * MomentsUploadContentType. Any other value, known or not, goes to
     * MomentsUploadContentType.getDesc, and its result is returned as is.
     */
    public String getTypeName() {
        if (StringUtils.isBlank(type)) {
            return "无";
        }

        return MomentsUploadContentType.getDesc(type);
    }

    public String getTitle() {
        return title;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getContentId() {
        return contentId;
    }

    public Date getPushTime() {
        return pushTime;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public List<MomentsUploadContent> getMomentsUploadContentList() {
        return momentsUploadContentList;
    }

    public List<MomentsUser> getMomentsUsers() {
        return momentsUsers;
    }

    public List<String> getUserNameList() {
        return userNameList;
    }

    public Boolean getIsAuthor() {
        return isAuthor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setPushTime(Date pushTime) {
        this.pushTime = pushTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMomentsUploadContentList(List<MomentsUploadContent> momentsUploadContentList) {
        this.momentsUploadContentList = momentsUploadContentList;
    }

    public void setMomentsUsers(List<MomentsUser> momentsUsers) {
        this.momentsUsers = momentsUsers;
    }

    public void setUserNameList(List<String> userNameList) {
        this.userNameList = userNameList;
    }

    public void setIsAuthor(Boolean isAuthor) {
        this.isAuthor = isAuthor;
    }

    @Override
    public String toString() {
        // The lists print through their own toString, so each MomentsUploadContent and MomentsUser
        // element appears in full inside this string.
        return "MomentsContent(title=" + this.getTitle() + ", status=" + this.getStatus() + ", createBy=" + this.getCreateBy() + ", contentId=" + this.getContentId() + ", pushTime=" + this.getPushTime() + ", type=" + this.getType() + ", content=" + this.getContent() + ", momentsUploadContentList=" + this.getMomentsUploadContentList() + ", momentsUsers=" + this.getMomentsUsers() + ", userNameList=" + this.getUserNameList() + ", isAuthor=" + this.getIsAuthor() + ")";
    }

}
