/*
 * Copies a user's sensitive-message setting, with its user id, frequency and status, from the
 * stored config record into a response bean.
 */
package com.cyvedex.wxscrm.model.response;

import com.cyvedex.wxscrm.domain.CropConversationSensitiveMessageConfig;

public class ConversationSensitiveMessageConfigResponse {

    private String userId;

    private String frequency;

    private String status;

    /**
     * Copies the three values once at construction, so later changes to the config object are not
     * reflected here. The config argument is read immediately and must not be null.
     */
    public ConversationSensitiveMessageConfigResponse(CropConversationSensitiveMessageConfig config) {
        this.userId = config.getUserId();
        this.frequency = config.getFrequency();
        this.status = config.getStatus();
    }

    public String getUserId() {
        return userId;
    }

    public String getFrequency() {
        return frequency;
    }

    public String getStatus() {
        return status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
