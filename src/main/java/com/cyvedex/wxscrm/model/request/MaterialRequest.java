/*
 * Pairs a group id with a list of material ids in one serializable request. Jackson omits
 * whichever of the two is null.
 */
package com.cyvedex.wxscrm.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class MaterialRequest implements Serializable {

    private static final long serialVersionUID = -3337364205700546051L;
    
    private String groupId;
    /**
     * The setter stores the caller's list and the getter returns that same list, so later changes
     * on either side are shared.
     */
    private List<String> ids;

    public String getGroupId() {
        return this.groupId;
    }

    public List<String> getIds() {
        return this.ids;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    @Override
    public String toString() {
        // Shows both fields, with a null list printed as "null".
        return "MaterialRequest(groupId=" + this.getGroupId() + ", ids=" + this.getIds() + ")";
    }
}
