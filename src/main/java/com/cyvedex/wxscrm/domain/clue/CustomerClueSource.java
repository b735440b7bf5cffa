/*
 * Describes where a clue came from: which material, by id and type, was involved, which user
 * identity, by id and type, passed it on, in which app and when. idPath and level are stored as
 * given; this class computes neither. CustomerClueSourceAction copies appId, id, materialId,
 * materialType and level from one of these at construction, and CustomerClueSourceData takes a
 * source's id as its own id.
 */
package com.cyvedex.wxscrm.domain.clue;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;
import java.util.Date;

@Table(name ="scrm_customer_clue_source")
public class CustomerClueSource implements Serializable {
    private static final long serialVersionUID = 6612664172417137814L;

    @Id
    private String id;
    private String materialId;
    private String materialType;
    private String userIdentityId;
    private String userIdentityType;
    private Date createTime;
    
    /**
     * idPath is a free-form string; no separator or format is enforced here.
     */
    private String idPath;
    /**
     * level is a boxed Integer and stays null unless set; a CustomerClueSourceAction built from
     * such a source copies that null.
     */
    private Integer level;
    private String appId;

    
	// *************** getter ***************
	public String getId() {
		return id;
	}

	public String getMaterialId() {
		return materialId;
	}

	public String getMaterialType() {
		return materialType;
	}

	public String getUserIdentityId() {
		return userIdentityId;
	}

	public String getUserIdentityType() {
		return userIdentityType;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public String getIdPath() {
		return idPath;
	}

	public Integer getLevel() {
		return level;
	}

	public String getAppId() {
		return appId;
	}
	
	// *************** setter ***************
	public void setId(String id) {
		this.id = id;
	}

	public void setMaterialId(String materialId) {
		this.materialId = materialId;
	}

	public void setMaterialType(String materialType) {
		this.materialType = materialType;
	}

	public void setUserIdentityId(String userIdentityId) {
		this.userIdentityId = userIdentityId;
	}

	public void setUserIdentityType(String userIdentityType) {
		this.userIdentityType = userIdentityType;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setIdPath(String idPath) {
		this.idPath = idPath;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
    
    
    
}
