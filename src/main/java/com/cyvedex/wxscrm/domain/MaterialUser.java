/*
 * Holds one row of scrm_material_user, pairing a material id with a user id and a text content,
 * all kept as unchecked strings. Jackson leaves null fields out of JSON output.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_material_user")
public class MaterialUser extends BaseDomain {

    private static final long serialVersionUID = -4092471258204665073L;
    /**
     * Neither id is validated, so null or duplicate pairs pass through as given.
     */
    private String materialId;
    private String userId;
    private String content;

    public String getMaterialId() {
        return materialId;
    }

    public String getUserId() {
        return userId;
    }

    public String getContent() {
        return content;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // A null field prints as the word null here, though Jackson drops that same field from
        // JSON.
        return "MaterialUser(materialId=" + this.getMaterialId() + ", userId=" + this.getUserId() + ", content=" + this.getContent() + ")";
    }

}
