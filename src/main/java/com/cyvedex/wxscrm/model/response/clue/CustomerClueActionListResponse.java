/*
 * Holds one action recorded on a customer clue. It carries an id, a type string, free content, a
 * material given by materialId and materialType, the owning customerClueId, and createTime. type
 * and materialType are plain Strings, so nothing here limits them to a fixed set of values. The
 * two material fields are independent, and nothing ties them together or requires both.
 * getCreateTime returns the same mutable Date instance it holds.
 */
package com.cyvedex.wxscrm.model.response.clue;

import java.util.Date;

/**
 * 线索行为列表项
 */
public class CustomerClueActionListResponse {

    private String id;
    private String type;
    private String content;
    private String materialId;
    private String materialType;
    private String customerClueId;
    private Date createTime;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getMaterialId() {
        return materialId;
    }

    public String getMaterialType() {
        return materialType;
    }

    public String getCustomerClueId() {
        return customerClueId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setMaterialType(String materialType) {
        this.materialType = materialType;
    }

    public void setCustomerClueId(String customerClueId) {
        this.customerClueId = customerClueId;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
