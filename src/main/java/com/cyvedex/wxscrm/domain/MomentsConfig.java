/*
 * Maps one moments_config row that stores a member's moments cover image within an app, keyed by
 * id. It does not extend BaseDomain, so these four fields are its only columns, and it has plain
 * hand-written accessors with no serialization marker.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

/**
 * 成员朋友圈配置
 */
@Table(name = "moments_config")
public class MomentsConfig {

    @Id
    private String id;
    private String appId;
    /**
     * userId names the member whose cover coverUrl holds, and appId names the app the member
     * belongs to.
     */
    private String userId;
    // 朋友圈封面
    private String coverUrl;

    public String getId() {
        return id;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
