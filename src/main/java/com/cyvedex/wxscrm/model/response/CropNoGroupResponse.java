/*
 * Links one group, given by id and name, to a corp number through cropNoId. Each object holds a
 * single group, so membership in several groups needs one object per group.
 */
package com.cyvedex.wxscrm.model.response;

/**
 * 企业号所在分组
 */
public class CropNoGroupResponse {

    private String id;
    private String name;
    private String cropNoId;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCropNoId() {
        return cropNoId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCropNoId(String cropNoId) {
        this.cropNoId = cropNoId;
    }
}
