/*
 * Builds the mobile view of one SOP mission in a single constructor call from the mission entity,
 * its material rows and its customer rows. Mission fields are copied by property name. Each
 * material becomes a SopMissionTemplateMaterialResponse through the same name-based copy. The
 * customer list is stored as given. After construction the object is a plain holder with getters
 * and setters.
 */
package com.cyvedex.wxscrm.model.response.sop;

import com.cyvedex.wxscrm.domain.sop.SopMission;
import com.cyvedex.wxscrm.domain.sop.SopMissionCustomer;
import com.cyvedex.wxscrm.domain.sop.SopMissionMaterial;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.springframework.beans.BeanUtils;

/**
 * 移动端的SOP任务，带素材和目标客户（朋友圈任务没有客户）
 */
public class SopMissionGroupSendListResponse {

    private String id;
    private String sopMissionTemplateId;
    private String name;
    private String type;
    private String status;
    private Date startTime;
    private Date endTime;
    private Date finishTime;
    private Integer goalQuantity;
    private String frequencyType;
    private List<SopMissionTemplateMaterialResponse> materials;
    private List<SopMissionCustomer> customers;

    /**
     * The mission must not be null, because Spring's BeanUtils.copyProperties rejects a null
     * source with IllegalArgumentException. Either list may be null.
     */
    public SopMissionGroupSendListResponse(SopMission mission, List<SopMissionMaterial> materialList,
            List<SopMissionCustomer> customerList) {
        // Copies each readable mission property whose name matches a writable property here, with
        // an assignable type. Unmatched properties are ignored, so a rename on either side
        // silently drops that field from the response.
        BeanUtils.copyProperties(mission, this);
        // A null material list leaves materials null, not empty. An empty list gives an empty
        // list.
        if (materialList != null) {
            this.materials = new ArrayList<>(materialList.size());
            for (SopMissionMaterial material : materialList) {
                SopMissionTemplateMaterialResponse e = new SopMissionTemplateMaterialResponse();
                // Fills whichever response fields match the material entity's property names. The
                // result keeps the input order, and nothing here sorts by sortNumber.
                BeanUtils.copyProperties(material, e);
                materials.add(e);
            }
        }
        // Stored by reference, so later changes to the caller's list show through, and a null list
        // stays null.
        this.customers = customerList;
    }

    public String getId() {
        return id;
    }

    public String getSopMissionTemplateId() {
        return sopMissionTemplateId;
    }

    public String getName() {
        return name;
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

    public Integer getGoalQuantity() {
        return goalQuantity;
    }

    public String getFrequencyType() {
        return frequencyType;
    }

    public List<SopMissionTemplateMaterialResponse> getMaterials() {
        return materials;
    }

    public List<SopMissionCustomer> getCustomers() {
        return customers;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSopMissionTemplateId(String sopMissionTemplateId) {
        this.sopMissionTemplateId = sopMissionTemplateId;
    }

    public void setName(String name) {
        this.name = name;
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

    public void setGoalQuantity(Integer goalQuantity) {
        this.goalQuantity = goalQuantity;
    }

    public void setFrequencyType(String frequencyType) {
        this.frequencyType = frequencyType;
    }

    public void setMaterials(List<SopMissionTemplateMaterialResponse> materials) {
        this.materials = materials;
    }

    public void setCustomers(List<SopMissionCustomer> customers) {
        this.customers = customers;
    }
}
