/*
 * Names one target of a moments post with a member or department id and a one-character type code.
 * Both are strings constrained by NotBlankAndLength.
 */
package com.cyvedex.wxscrm.model.request;

import com.cyvedex.validation.constraints.NotBlankAndLength;

public class MomentsUserRequest {
    /**
     * cropUserId relies on the annotation's default bounds, while type sets both min and max to 1.
     */
    @NotBlankAndLength(message = "成员或部门id非法")
    private String cropUserId;
    @NotBlankAndLength(min = 1, max = 1, message = "目标类型非法")
    private String type;

    public String getCropUserId() {
        return this.cropUserId;
    }

    public String getType() {
        return this.type;
    }

    public void setCropUserId(String cropUserId) {
        this.cropUserId = cropUserId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
