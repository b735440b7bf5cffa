/*
 * Describes one customer category for the admin list: id, name, icon, sortNumber, a default flag
 * and a creation time, all set by the caller through setters. isDefault is a boxed Boolean exposed
 * through getIsDefault, so its JSON key is isDefault and its value can be null. getCreateTime
 * hands back the same mutable Date instance it holds.
 */
package com.cyvedex.wxscrm.model.response;

import java.util.Date;

/**
 * 客户分类列表项
 */
public class CustomerCategoryAdminResponse {

    private String id;
    private String name;
    private String icon;
    private Integer sortNumber;
    private Boolean isDefault;
    private Date createTime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getSortNumber() {
        return sortNumber;
    }

    public Boolean getIsDefault() {
        return isDefault;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setSortNumber(Integer sortNumber) {
        this.sortNumber = sortNumber;
    }

    public void setIsDefault(Boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
