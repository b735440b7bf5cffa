/*
 * Mutable row of table crop_conversation_sensitive_message_config, keyed by the String id under
 * @Id, holding for one appId and cropId how often to remind, whether reminders are on, and whom to
 * remind. Each of these is a free String: the class accepts values outside those listed beside the
 * fields.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

/**
 * 会话敏感词提醒配置
 */
@Table(name = "crop_conversation_sensitive_message_config")
public class CropConversationSensitiveMessageConfig {

    @Id
    private String id;
    private String appId;
    private String cropId;
    // "anytime" / "everyday"
    private String frequency;
    // "enabled" / "disabled"
    private String status;
    // comma-separated ids of the users reminded
    private String userId;

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getCropId() {
        return cropId;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the comma list as one String; e.g. "u1,u2" names two users, and callers split it
     * themselves.
     */
    public String getUserId() {
        return userId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
