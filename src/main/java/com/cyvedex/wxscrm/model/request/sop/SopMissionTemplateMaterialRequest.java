/*
 * Carries one material of an SOP mission template from a client. It has the same content fields as
 * SopMissionMaterial but no template id and no sortNumber.
 */
package com.cyvedex.wxscrm.model.request.sop;

/**
 * SOP任务模板的素材
 */
public class SopMissionTemplateMaterialRequest {

    private String id;
    // text / image / link
    private String type;
    /**
     * Which of content, imageUrl, link and title are meaningful depends on type, and nothing here
     * checks them or clears the unused ones.
     */
    private String content;
    private String imageUrl;
    private String link;
    private String title;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
