/*
 * Carries a material's radar settings. It has three optional Boolean switches, for behaviour
 * notice, action notice and behaviour tagging, plus a list of BehaviorTag entries. Values are
 * stored as given with no validation, and Jackson omits any that are null.
 */
package com.cyvedex.wxscrm.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.wxscrm.domain.BehaviorTag;

import java.io.Serializable;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class MaterialRadarRequest implements Serializable {

    private static final long serialVersionUID = -1791545782342671174L;
    
    /** 是否行为通知 */
    private Boolean isBehaviorNotice;
    /** 是否活动通知 */
    private Boolean isActionNotice;
    /** 是否行为标签 */
    private Boolean isBehaviorTag;
    /** 标签list */
    private List<BehaviorTag> radarTagList;

    /**
     * Because the getters are named getIsX, Jackson uses JSON keys such as isBehaviorNotice. Each
     * switch can be true, false or null, and unboxing a null one in a condition throws a
     * NullPointerException.
     */
    public Boolean getIsBehaviorNotice() {
        return this.isBehaviorNotice;
    }

    public Boolean getIsActionNotice() {
        return this.isActionNotice;
    }

    public Boolean getIsBehaviorTag() {
        return this.isBehaviorTag;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits to it change this request.
     */
    public List<BehaviorTag> getRadarTagList() {
        return this.radarTagList;
    }

    public void setIsBehaviorNotice(Boolean isBehaviorNotice) {
        this.isBehaviorNotice = isBehaviorNotice;
    }

    public void setIsActionNotice(Boolean isActionNotice) {
        this.isActionNotice = isActionNotice;
    }

    public void setIsBehaviorTag(Boolean isBehaviorTag) {
        this.isBehaviorTag = isBehaviorTag;
    }

    public void setRadarTagList(List<BehaviorTag> radarTagList) {
        this.radarTagList = radarTagList;
    }

    @Override
    public String toString() {
        // Prints the three switches and the tag list through their getters.
        return "MaterialRadarRequest(isBehaviorNotice=" + this.getIsBehaviorNotice() + ", isActionNotice=" + this.getIsActionNotice() + ", isBehaviorTag=" + this.getIsBehaviorTag() + ", radarTagList=" + this.getRadarTagList() + ")";
    }
}
