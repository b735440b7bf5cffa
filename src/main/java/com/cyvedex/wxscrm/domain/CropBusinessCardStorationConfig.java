/*
 * Maps one row of scrm_business_card_storation_config, which names a storage server by id and
 * alias and gives the directory that holds the zip of PPT slide screenshots. Its string key is
 * declared with @Id here.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

/**
 * 名片存储配置
 *
 */
@Table(name = "scrm_business_card_storation_config")
public class CropBusinessCardStorationConfig {
    @Id
    private String id;
    /**
     * 存储服务器id，如NOW_1
     */
    private String serverId;

    /**
     * 存储服务器别名，如NOW_阿里云_1
     */
    private String serverAlias;

    /**
     * PPT所有页面截屏图片转zip的存储服务器目录
     */
    private String pptSlideImagesZipDir;

    public String getId() {
        return id;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerAlias() {
        return serverAlias;
    }

    /**
     * Returned exactly as stored; this class does no path joining or separator handling.
     */
    public String getPptSlideImagesZipDir() {
        return pptSlideImagesZipDir;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerAlias(String serverAlias) {
        this.serverAlias = serverAlias;
    }

    public void setPptSlideImagesZipDir(String pptSlideImagesZipDir) {
        this.pptSlideImagesZipDir = pptSlideImagesZipDir;
    }
}
