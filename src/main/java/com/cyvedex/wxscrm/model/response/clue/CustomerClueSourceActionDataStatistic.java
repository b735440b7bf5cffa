/*
 * A serializable holder for four numbered pairs of visitor and share counts, plus the time of the
 * next update. Every value is only stored and returned through plain getters and setters. Nothing
 * here ties the pairs together or computes a total, so each count is exactly what a caller last
 * set, and it stays null until then.
 */
package com.cyvedex.wxscrm.model.response.clue;

import java.io.Serializable;
import java.util.Date;

public class CustomerClueSourceActionDataStatistic implements Serializable{
    /**
     * A fixed serialVersionUID keeps older serialized forms readable after compatible changes to
     * the class; altering it makes those forms fail to deserialize.
     */
    private static final long serialVersionUID = 3210010800818952845L;
    // 访客数 1
    private Integer visitQuantity1;
    // 分享数 1
    private Integer shareQuantity1;
    // 访客数 2
    private Integer visitQuantity2;
    // 分享数 2
    private Integer shareQuantity2;
    // 访客数 3
    private Integer visitQuantity3;
    // 分享数 3
    private Integer shareQuantity3;
    // 访客数 4
    private Integer visitQuantity4;
    // 分享数 4
    private Integer shareQuantity4;
    // 下次更新时间
    private Date nextUpdateTime;
    /**
     * The counts are boxed Integers, so an unset count comes back as null rather than 0, and
     * unboxing it into an int throws NullPointerException.
     */
    public Integer getVisitQuantity1() {
        return visitQuantity1;
    }
    public Integer getShareQuantity1() {
        return shareQuantity1;
    }
    public Integer getVisitQuantity2() {
        return visitQuantity2;
    }
    public Integer getShareQuantity2() {
        return shareQuantity2;
    }
    public Integer getVisitQuantity3() {
        return visitQuantity3;
    }
    public Integer getShareQuantity3() {
        return shareQuantity3;
    }
    public Integer getVisitQuantity4() {
        return visitQuantity4;
    }
    public Integer getShareQuantity4() {
        return shareQuantity4;
    }
    /**
     * The stored Date reference itself is returned, so a caller that mutates it changes this
     * object's value.
     */
    public Date getNextUpdateTime() {
        return nextUpdateTime;
    }
    public void setVisitQuantity1(Integer visitQuantity1) {
        this.visitQuantity1 = visitQuantity1;
    }
    public void setShareQuantity1(Integer shareQuantity1) {
        this.shareQuantity1 = shareQuantity1;
    }
    public void setVisitQuantity2(Integer visitQuantity2) {
        this.visitQuantity2 = visitQuantity2;
    }
    public void setShareQuantity2(Integer shareQuantity2) {
        this.shareQuantity2 = shareQuantity2;
    }
    public void setVisitQuantity3(Integer visitQuantity3) {
        this.visitQuantity3 = visitQuantity3;
    }
    public void setShareQuantity3(Integer shareQuantity3) {
        this.shareQuantity3 = shareQuantity3;
    }
    public void setVisitQuantity4(Integer visitQuantity4) {
        this.visitQuantity4 = visitQuantity4;
    }
    public void setShareQuantity4(Integer shareQuantity4) {
        this.shareQuantity4 = shareQuantity4;
    }
    public void setNextUpdateTime(Date nextUpdateTime) {
        this.nextUpdateTime = nextUpdateTime;
    }
}
