/*
 * Carries one tag group chosen while picking customers for a group send, together with the ids of
 * the tags picked inside that group.
 */
package com.cyvedex.wxscrm.model.request;

import java.util.List;

/**
 * 群发选客户时按标签组分组的标签
 */
public class GroupSendCustomerTagGroupRequest {

    // 标签组id
    private String id;
    // 该组内选中的标签id
    private List<String> tags;

    public String getId() {
        return id;
    }

    /**
     * Returns the list itself, which may be null or empty when no tag in this group was picked.
     */
    public List<String> getTags() {
        return tags;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
