/*
 * Builds the response view of an SOP mission template in a single constructor. Scalar fields are
 * copied by property name from the domain template, each material is copied into its own material
 * response, and the user list is attached as given. After that, getters and setters expose the
 * result. The copying depends on property names and compatible types matching between the domain
 * classes and this class.
 */
package com.cyvedex.wxscrm.model.response.sop;

import com.cyvedex.util.Checker;
import com.cyvedex.wxscrm.domain.sop.SopMissionMaterial;
import com.cyvedex.wxscrm.domain.sop.SopMissionTemplate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;

public class SopMissionTemplateGetResponse {
    // 任务id
    private String id;
    // 消息发起类型
    private String type;
    // 名称
    private String name;
    // 开始时间
    private Date startTime;
    // 结束时间
    private Date endTime;
    // 状态
    private String publishStatus;
    // 客户发送条件
    private String targetCustomerSearchCondition = "{}";
    // 选择内容
    private List<SopMissionTemplateMaterialResponse> materials;
    // 执行员工设置
    private List<SopMissionTemplateUserResponse> users;
    
    /**
     * After construction, materials and users are each either a non-empty list or null; an empty
     * input list leaves the field null.
     */
    public SopMissionTemplateGetResponse(SopMissionTemplate missionTemplate, List<SopMissionMaterial> materialList, 
            List<SopMissionTemplateUserResponse> userList) {
        // BeanUtils.copyProperties runs after the field initializers. If the template has a
        // targetCustomerSearchCondition property that is null, the copy overwrites the "{}"
        // default with null.
        BeanUtils.copyProperties(missionTemplate, this);
        // When this check fails, materials stays null instead of becoming an empty list.
        if(Checker.listNotEmpty(materialList)) {
            // The list is presized to the number of input materials, so one entry per material
            // fills it without resizing.
            materials = new ArrayList<SopMissionTemplateMaterialResponse>(materialList.size());
            for(SopMissionMaterial material: materialList) {
                SopMissionTemplateMaterialResponse e = new SopMissionTemplateMaterialResponse();
                // Each material gets a fresh response object, and only properties whose names
                // match are copied into it.
                BeanUtils.copyProperties(material, e);
                materials.add(e);
            }
        }
        if(Checker.listNotEmpty(userList)) {
            // The caller's list object is assigned directly, not copied, so later changes to it
            // appear in this response.
            users = userList;
        }
    }
    public String getId() {
        return id;
    }
    public String getType() {
        return type;
    }
    public String getName() {
        return name;
    }
    public Date getStartTime() {
        return startTime;
    }
    public Date getEndTime() {
        return endTime;
    }
    public String getPublishStatus() {
        return publishStatus;
    }
    /**
     * This returns "{}" unless a setter or the copy made during construction has replaced it.
     */
    public String getTargetCustomerSearchCondition() {
        return targetCustomerSearchCondition;
    }
    public List<SopMissionTemplateMaterialResponse> getMaterials() {
        return materials;
    }
    public List<SopMissionTemplateUserResponse> getUsers() {
        return users;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setType(String type) {
        this.type = type;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }
    public void setTargetCustomerSearchCondition(String targetCustomerSearchCondition) {
        this.targetCustomerSearchCondition = targetCustomerSearchCondition;
    }
    public void setMaterials(List<SopMissionTemplateMaterialResponse> materials) {
        this.materials = materials;
    }
    public void setUsers(List<SopMissionTemplateUserResponse> users) {
        this.users = users;
    }
    
}
