package com.cyvedex.domain;

import java.util.Date;

/**
 * The common columns of most entities: id and appId, creation and update times, and the soft-delete flag.
 */
public class BaseDomain extends GenericDomain {
    private static final long serialVersionUID = 1L;

    private Date createTime;
    private Date updateTime;
    private Boolean isDeleted;

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }
}
