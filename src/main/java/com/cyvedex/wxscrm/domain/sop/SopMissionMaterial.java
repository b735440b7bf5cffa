/*
 * Maps one sop_mission_material row: a piece of content that belongs to an SOP mission template,
 * with its type, text, image, link and title, and a sortNumber that orders it among the template's
 * other materials.
 */
package com.cyvedex.wxscrm.domain.sop;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;

/**
 * SOP任务模板的素材，按 sortNumber 倒序排列
 */
@Table(name = "sop_mission_material")
public class SopMissionMaterial extends BaseDomain {

    private static final long serialVersionUID = 1L;

    /**
     * The material links to its template only, never to a single mission.
     */
    private String sopMissionTemplateId;
    /**
     * type is free text, and nothing here clears the content fields that a given type does not
     * use.
     */
    private String type;
    private String content;
    private String imageUrl;
    private String link;
    private String title;
    /**
     * Higher numbers come first, so a material numbered 3 is listed before one numbered 1. It is
     * an Integer, so it can be null.
     */
    private Integer sortNumber;

    public String getSopMissionTemplateId() {
        return sopMissionTemplateId;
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

    public Integer getSortNumber() {
        return sortNumber;
    }

    public void setSopMissionTemplateId(String sopMissionTemplateId) {
        this.sopMissionTemplateId = sopMissionTemplateId;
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

    public void setSortNumber(Integer sortNumber) {
        this.sortNumber = sortNumber;
    }
}
