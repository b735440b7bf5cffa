/*
 * Carries the input for creating a group-send SOP mission template. It holds a name, start and end
 * times as strings, an optional JSON search condition for target customers, and lists of material
 * and user entries. The annotations on the fields state what input is accepted, but nothing inside
 * the class checks them.
 */
package com.cyvedex.wxscrm.model.request.sop;

import com.cyvedex.validation.constraints.DateTime3;
import com.cyvedex.validation.constraints.JsonString;
import com.cyvedex.validation.constraints.NotBlankAndLength;

import java.util.List;

public class SopMissionTemplateGroupSendInsertRequest {

    @NotBlankAndLength(min = 2, max = 64, message = "任务名称非法")
    private String name;

    /**
     * Both times are required, but nothing here checks that the end time comes after the start
     * time.
     */
    @DateTime3(nullable = false, message = "开始时间非法")
    private String startTime;

    @DateTime3(nullable = false, message = "结束时间非法")
    private String endTime;

    /**
     * A blank value is accepted here, while any non-blank value must be well-formed JSON.
     */
    @JsonString(blankEnabled = true, message = "目标客户搜索条件参数格式错误")
    private String targetCustomerSearchCondition;

    /**
     * The material and user lists carry no constraint annotations, so the field constraints above
     * do not check their entries, and a null list passes.
     */
    private List<SopMissionTemplateMaterialRequest> materials;

    private List<SopMissionTemplateUserRequest> users;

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
