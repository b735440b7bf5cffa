/*
 * Holds one row of the scrm_sop_mission table: a mission for a WeChat user, with its time window,
 * finish and ignore times, goal count, frequency type and a status string from SopMissionStatus. A
 * mission can be built empty or from a SopMissionTemplate. Building from a template copies the
 * template's same-named properties, sets up the inherited base fields for the template's appId,
 * links back to the template by id and starts the mission as ongoing.
 */
package com.cyvedex.wxscrm.domain.sop;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.wxscrm.enums.SopMissionStatus;

import java.util.Date;

import org.springframework.beans.BeanUtils;

/**
* 使用到的变量
* @see SopMissionStatus
*/
@Table(name = "scrm_sop_mission")
public class SopMission extends BaseDomain {
    private static final long serialVersionUID = -9161091191804463973L;
    private String sopMissionTemplateId;
    private String name;
    private String wxUserId;// 该属性是微信用户wxUserId字段
    private String type; // 类型
    private String status; // 状态
    private Date startTime; // 开始时间
    private Date endTime; // 结束时间
    private Date finishTime; // 完成时间
    private Date ignoreTime; // 忽略时间
    private Integer goalQuantity; // 目标人数
    private String frequencyType;// 计划频率

    public SopMission() {}

    /**
     * Order matters. Properties are copied by name first, so the two explicit setters below
     * override anything the copy wrote into the same fields. Template properties with no matching
     * writable property here are dropped, and fields the template lacks stay null.
     */
    public SopMission(SopMissionTemplate sopMissionTemplate) {
        BeanUtils.copyProperties(sopMissionTemplate, this);
        BaseDomainUtil.initBaseDomain(this, sopMissionTemplate.getAppId());
        // The template's own id goes into the link field, which keeps the mission tied to the
        // template it came from.
        this.setSopMissionTemplateId(sopMissionTemplate.getId());
        // Status is always reset to ongoing here, whatever status value the property copy brought
        // over.
        this.setStatus(SopMissionStatus.ONGOING.value());
    }

    public String getSopMissionTemplateId() {
        return sopMissionTemplateId;
    }

    public String getName() {
        return name;
    }

    public String getWxUserId() {
        return wxUserId;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public Date getFinishTime() {
        return finishTime;
    }

    public Date getIgnoreTime() {
        return ignoreTime;
    }

    public Integer getGoalQuantity() {
        return goalQuantity;
    }

    public String getFrequencyType() {
        return frequencyType;
    }

    public void setSopMissionTemplateId(String sopMissionTemplateId) {
        this.sopMissionTemplateId = sopMissionTemplateId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setWxUserId(String wxUserId) {
        this.wxUserId = wxUserId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    public void setIgnoreTime(Date ignoreTime) {
        this.ignoreTime = ignoreTime;
    }

    public void setGoalQuantity(Integer goalQuantity) {
        this.goalQuantity = goalQuantity;
    }

    public void setFrequencyType(String frequencyType) {
        this.frequencyType = frequencyType;
    }
}
