/*
 * Carries the input for editing an existing group-send SOP mission template. It matches the insert
 * request field for field and adds the id of the template to change. The constraint annotations
 * describe what input is accepted and are applied by a validator outside this class.
 */
package com.cyvedex.wxscrm.model.request.sop;

import com.cyvedex.validation.constraints.DateTime3;
import com.cyvedex.validation.constraints.JsonString;
import com.cyvedex.validation.constraints.NotBlankAndLength;

import java.util.List;

public class SopMissionTemplateGroupSendUpdateRequest {

    @NotBlankAndLength
    private String id;

    @NotBlankAndLength(min = 2, max = 64, message = "任务名称非法")
    private String name;

    @DateTime3(nullable = false, message = "开始时间非法")
    private String startTime;

    @DateTime3(nullable = false, message = "结束时间非法")
    private String endTime;

    /**
     * A blank value passes, and any other value must parse as JSON.
     */
    @JsonString(blankEnabled = true, message = "目标客户搜索条件参数格式错误")
    private String targetCustomerSearchCondition;

    /**
     * Neither list has annotations, so a null or empty list of materials or users passes
     * validation.
     */
    private List<SopMissionTemplateMaterialRequest> materials;

    private List<SopMissionTemplateUserRequest> users;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTargetCustomerSearchCondition() {
        return targetCustomerSearchCondition;
    }

    public List<SopMissionTemplateMaterialRequest> getMaterials() {
        return materials;
    }

    public List<SopMissionTemplateUserRequest> getUsers() {
        return users;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setTargetCustomerSearchCondition(String targetCustomerSearchCondition) {
        this.targetCustomerSearchCondition = targetCustomerSearchCondition;
    }

    public void setMaterials(List<SopMissionTemplateMaterialRequest> materials) {
        this.materials = materials;
    }

    public void setUsers(List<SopMissionTemplateUserRequest> users) {
        this.users = users;
    }

}
