/*
 * Base of the entities through BaseDomain, carrying the string key and the tenant id to which
 * BaseDomain adds timestamps and the soft-delete flag.
 */
package com.cyvedex.domain;

import com.simple.mybatis.annotation.Id;

import java.io.Serializable;

/**
 * The key and the tenant (app) of an entity.
 */
public class GenericDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    @Id
    private String id;
    /**
     * Services filter their queries on this field to keep each app's rows apart.
     */
    private String appId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
