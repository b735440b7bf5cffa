/*
 * Holds one row of scrm_crop_conversation_config that ties a record id to a server id, a server
 * alias and a temporary file directory, with plain getters and setters.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

@Table(name = "scrm_crop_conversation_config")
public class CropConversationConfig {
    @Id
	private String id;
	private String serverId;
	private String serverAlias;
	/**
	 * The directory is kept as a plain string; nothing here checks that it exists or ends with a
	 * separator.
	 */
	private String tempFileDir;

    public String getId() {
        return id;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerAlias() {
        return serverAlias;
    }

    public String getTempFileDir() {
        return tempFileDir;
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

    public void setTempFileDir(String tempFileDir) {
        this.tempFileDir = tempFileDir;
    }
}
