/*
 * Carries the criteria for a customer search as a serializable request body. It holds an
 * all-customers switch, tag ids, a life-cycle id, a name and an optional day count, each stored as
 * given with no checks. Jackson leaves null fields out when writing it.
 */
package com.cyvedex.wxscrm.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class CustomerQueryRequest implements Serializable {
    private static final long serialVersionUID = 583827672027979707L;

    /**
     * This field is a primitive that starts as false, so a body that omits it reads as false, and
     * the NON_NULL rule never drops it. Because the accessors are isAll() and setAll, Jackson
     * names the JSON key "all", not "isAll".
     */
    private boolean isAll = false;
    private List<String> tagIdList;
    private String lifeCycleId;
    private String name;
    /**
     * This is a boxed Integer, so an unset value stays null and is left out of JSON.
     */
    private Integer notReceiveGroupSendDays;


    public boolean isAll() {
        return this.isAll;
    }

    public List<String> getTagIdList() {
        return this.tagIdList;
    }

    public String getLifeCycleId() {
        return this.lifeCycleId;
    }

    public String getName() {
        return this.name;
    }

    public Integer getNotReceiveGroupSendDays() {
        return this.notReceiveGroupSendDays;
    }

    public void setAll(boolean isAll) {
        this.isAll = isAll;
    }

    public void setTagIdList(List<String> tagIdList) {
        this.tagIdList = tagIdList;
    }

    public void setLifeCycleId(String lifeCycleId) {
        this.lifeCycleId = lifeCycleId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotReceiveGroupSendDays(Integer notReceiveGroupSendDays) {
        this.notReceiveGroupSendDays = notReceiveGroupSendDays;
    }

    @Override
    public String toString() {
        // Every field is read through its getter, and null values print as "null".
        return "CustomerQueryRequest(isAll=" + this.isAll() + ", tagIdList=" + this.getTagIdList() + ", lifeCycleId=" + this.getLifeCycleId() + ", name=" + this.getName() + ", notReceiveGroupSendDays=" + this.getNotReceiveGroupSendDays() + ")";
    }
}
