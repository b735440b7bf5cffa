/*
 * Carries a list of ids in a request body, and the list may be null, empty or hold duplicates.
 */
package com.cyvedex.wxscrm.model.request;

import java.util.List;

public class MomentsToCropUser {

    private List<String> ids;

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
