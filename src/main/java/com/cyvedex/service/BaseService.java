package com.cyvedex.service;

import com.cyvedex.persistence.EntityMeta;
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

    /**
     * Sets up a new entity as insert would: a new id, the current app, the creation time and the
     * not-deleted flag, each only where still null.
     */
    public void initDomain(T entity) {
        EntityMeta.ofEntity(entity, entity.getClass()).fillDefaults(entity);
    }

    /** Marks the row deleted; the number of rows changed. */
    public int updateDelete(String id) {
        return getMapper().updateSelective(JpaCriteria.builder().set("isDeleted", true).eq("id", id));
    }
}
