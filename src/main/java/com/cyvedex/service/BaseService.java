package com.cyvedex.service;

import com.cyvedex.web.util.ServletContextHolder;
import com.simple.mybatis.JpaCriteria;

/**
 * A service over an app-scoped entity with soft delete.
 */
public abstract class BaseService<T> extends CrudService<T> {

    /** The app (tenant) of the current request. */
    public String getAppId() {
        return ServletContextHolder.getAppId();
    }

    /** Marks the row deleted; the number of rows changed. */
    public int updateDelete(String id) {
        return getMapper().updateSelective(JpaCriteria.builder().set("isDeleted", true).eq("id", id));
    }
}
