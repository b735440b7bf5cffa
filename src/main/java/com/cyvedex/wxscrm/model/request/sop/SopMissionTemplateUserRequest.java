/*
 * Holds one user id chosen for a mission template. Because it implements HasWxUserId, code written
 * against that interface can read the id.
 */
package com.cyvedex.wxscrm.model.request.sop;

import com.cyvedex.wxscrm.model.interfaces.HasWxUserId;

public class SopMissionTemplateUserRequest implements HasWxUserId {

    private String wxUserId;

    @Override
    public String getWxUserId() {
        return wxUserId;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

}
