/*
 * Carries visit statistics for one interaction radar item, keyed by interactRadarId, as a
 * Serializable bean with accessors only and no derived values. Every counter is a nullable Long
 * with no default. Under NON_NULL, a counter that was never set is left out of the JSON instead of
 * being sent as 0, so clients must handle a missing key.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

/**
 * 互动雷达统计响应模型
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class InteractRadarStatVisitResponse implements Serializable {
    private static final long serialVersionUID = 5782040474138559752L;

    /**
     * Identifies which radar item the counters belong to; nothing in this class checks that it is
     * set.
     */
    private String interactRadarId;

    /**
     * 累计访问人数
     */
    private Long visitPeopleQuantity;

    /**
     * 累计访问次数
     */
    private Long visitQuantity;

    /**
     * 今日访问人数
     */
    private Long todayVisitPeopleQuantity;

    /**
     * 今日访问次数
     */
    private Long todayVisitQuantity;

    /**
     * 引用该素材的数量
     */
    private Long useQuantity;

    public String getInteractRadarId() {
        return interactRadarId;
    }

    public Long getVisitPeopleQuantity() {
        return visitPeopleQuantity;
    }

    public Long getVisitQuantity() {
        return visitQuantity;
    }

    public Long getTodayVisitPeopleQuantity() {
        return todayVisitPeopleQuantity;
    }

    public Long getTodayVisitQuantity() {
        return todayVisitQuantity;
    }

    public Long getUseQuantity() {
        return useQuantity;
    }

    public void setInteractRadarId(String interactRadarId) {
        this.interactRadarId = interactRadarId;
    }

    public void setVisitPeopleQuantity(Long visitPeopleQuantity) {
        this.visitPeopleQuantity = visitPeopleQuantity;
    }

    public void setVisitQuantity(Long visitQuantity) {
        this.visitQuantity = visitQuantity;
    }

    public void setTodayVisitPeopleQuantity(Long todayVisitPeopleQuantity) {
        this.todayVisitPeopleQuantity = todayVisitPeopleQuantity;
    }

    public void setTodayVisitQuantity(Long todayVisitQuantity) {
        this.todayVisitQuantity = todayVisitQuantity;
    }

    public void setUseQuantity(Long useQuantity) {
        this.useQuantity = useQuantity;
    }

    /**
     * Prints every field through its getter, so unset counters show here as null even though the
     * JSON omits them.
     */
    public String toString() {
        return "InteractRadarStatVisitResponse(interactRadarId=" + this.getInteractRadarId() + ", visitPeopleQuantity=" + this.getVisitPeopleQuantity() + ", visitQuantity=" + this.getVisitQuantity() + ", todayVisitPeopleQuantity=" + this.getTodayVisitPeopleQuantity() + ", todayVisitQuantity=" + this.getTodayVisitQuantity() + ", useQuantity=" + this.getUseQuantity() + ")";
    }
}
