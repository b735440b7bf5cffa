/*
 * Holds one row of wx_crop_conversation_user_config_template with the same key pair and ip fields
 * as CropConversationUserConfig but no status or crop id.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

@Table(name = "wx_crop_conversation_user_config_template")
public class CropConversationUserConfigTemplate {
    @Id
    private String id;
    /**
     * Key arrays pass through the accessors by reference, so copying them into a user config
     * shares the same arrays unless they are cloned first.
     */
    private byte[] privateKey;
    private byte[] publicKey;
    private String ip;

    public String getId() {
        return id;
    }

    public byte[] getPrivateKey() {
        return privateKey;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public String getIp() {
        return ip;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrivateKey(byte[] privateKey) {
        this.privateKey = privateKey;
    }

    public void setPublicKey(byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
