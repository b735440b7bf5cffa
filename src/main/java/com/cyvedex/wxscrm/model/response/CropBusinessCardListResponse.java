/*
 * Carries one business card entry for a list view as a mutable bean serialized by Jackson, with
 * its avatar and host accessors satisfying HasAvatar so shared code can read and replace the
 * avatar. The @JsonIgnore fields (sortNumber, userId, serverId) stay on the object for server-side
 * use but are left out of the JSON in both directions.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvedex.wxscrm.model.interfaces.HasAvatar;

import java.util.Date;

public class CropBusinessCardListResponse implements HasAvatar {
    private String id;

    private String name;

    /**
     * Starts as false, so a card whose flag is never set serializes as false rather than null;
     * setIsTop(null) can still clear it.
     */
    private Boolean isTop = false;

    private String avatar;

    private String position;

    /**
     * Same false default as isTop.
     */
    private Boolean isHidden = false;

    @JsonIgnore
    private Integer sortNumber;

    @JsonIgnore
    private String userId;

    /**
     * Unlike sortNumber and userId, this is sent in the JSON; it stays null until setViewTime is
     * called.
     */
    private Date viewTime;//查看这个名片的时间

    @JsonIgnore
    private String serverId;

    private String host;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Boolean getIsTop() {
        return isTop;
    }

    /**
     * Overrides HasAvatar, so code typed to that interface reads the avatar through this getter,
     * and setAvatar below lets it write a new value back.
     */
    @Override
    public String getAvatar() {
        return avatar;
    }

    public String getPosition() {
        return position;
    }

    public Boolean getIsHidden() {
        return isHidden;
    }

    public Integer getSortNumber() {
        return sortNumber;
    }

    public String getUserId() {
        return userId;
    }

    public Date getViewTime() {
        return viewTime;
    }

    public String getServerId() {
        return serverId;
    }

    @Override
    public String getHost() {
        return host;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsTop(Boolean isTop) {
        this.isTop = isTop;
    }

    @Override
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setIsHidden(Boolean isHidden) {
        this.isHidden = isHidden;
    }

    public void setSortNumber(Integer sortNumber) {
        this.sortNumber = sortNumber;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setViewTime(Date viewTime) {
        this.viewTime = viewTime;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setHost(String host) {
        this.host = host;
    }

}
