/*
 * Holds a moments post: an id, text content, a type code, a list of upload items and a list of
 * target users. Only content and type carry NotBlankAndLength constraints. The class has no
 * Jackson inclusion rule, no toString and no Serializable marker.
 */
package com.cyvedex.wxscrm.model.request;

import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.wxscrm.domain.MomentsUploadContent;

import java.util.List;

public class MomentsContentRequest {
   
    private String id;
    /**
     * The content bound is set with min 1 and max 1000, and its failure message says the post
     * content is invalid.
     */
    @NotBlankAndLength(min = 1, max = 1000, message = "动态内容非法")
    private String content;
    private List<MomentsUploadContent> momentsUploadContentList;
    /**
     * The type bound is set with min 1 and max 2, so a code longer than two characters falls
     * outside it.
     */
    @NotBlankAndLength(min = 1, max = 2, message = "上传内容非法")
    private String type;
    /**
     * Each MomentsUserRequest element carries its own constraints. This field has no annotation
     * asking for those to be checked as part of this object.
     */
    private List<MomentsUserRequest> momentsUsers;
    
    public String getId() {
        return this.id;
    }

    public String getContent() {
        return this.content;
    }

    public List<MomentsUploadContent> getMomentsUploadContentList() {
        return this.momentsUploadContentList;
    }

    public String getType() {
        return this.type;
    }

    public List<MomentsUserRequest> getMomentsUsers() {
        return this.momentsUsers;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMomentsUploadContentList(List<MomentsUploadContent> momentsUploadContentList) {
        this.momentsUploadContentList = momentsUploadContentList;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMomentsUsers(List<MomentsUserRequest> momentsUsers) {
        this.momentsUsers = momentsUsers;
    }
}
