/*
 * Holds one row of scrm_crop_conversation_cover: for a crop id and a conversation, a cover and a
 * name tied to a viewing user and another user, along with that other user's type. All fields are
 * strings read and written through plain accessors, and toString prints every one of them. The
 * class is Serializable with a fixed version id, so instances written out can be read back while
 * that id stays the same.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

@Table(name = "scrm_crop_conversation_cover")
public class CropConversationCover implements Serializable {
    /**
     * Fixed version id; changing it stops covers serialized earlier from being read back into this
     * class.
     */
    private static final long serialVersionUID = 3369760502978345762L;
    @Id
    private String id;

    private String cropId;
    private String conversationId;
    /**
     * The viewing user and the other user are separate fields, so the same conversation can be
     * described from each user's side by its own row.
     */
    private String viewUserId;
    private String otherUserId;
    private String cover;
    /**
     * The other user's type is a free string; no set of allowed values is enforced in this class.
     */
    private String otherUserType;
    private String name;

    public String getId() {
        return id;
    }

    public String getCropId() {
        return cropId;
    }

    public String getConversationId() {
        return conversationId;
    }

    public String getViewUserId() {
        return viewUserId;
    }

    public String getOtherUserId() {
        return otherUserId;
    }

    public String getCover() {
        return cover;
    }

    public String getOtherUserType() {
        return otherUserType;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setViewUserId(String viewUserId) {
        this.viewUserId = viewUserId;
    }

    public void setOtherUserId(String otherUserId) {
        this.otherUserId = otherUserId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setOtherUserType(String otherUserType) {
        this.otherUserType = otherUserType;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Joins the getter results into one line; null fields appear as the word null, and the
        // cover and name are printed in full.
        return "CropConversationCover(id=" + this.getId() + ", cropId=" + this.getCropId() + ", conversationId=" + this.getConversationId() + ", viewUserId=" + this.getViewUserId() + ", otherUserId=" + this.getOtherUserId() + ", cover=" + this.getCover() + ", otherUserType=" + this.getOtherUserType() + ", name=" + this.getName() + ")";
    }
}
