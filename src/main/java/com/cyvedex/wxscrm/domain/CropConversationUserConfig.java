/*
 * Holds one row of wx_crop_conversation_user_config: private and public key bytes, an ip string, a
 * status string and the crop id the row belongs to, read and written through plain accessors.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

@Table(name = "wx_crop_conversation_user_config")
public class CropConversationUserConfig {
    @Id
    private String id;
    /**
     * The getters and setters hand over the array references as they are, so changing a returned
     * array changes the key held by this object.
     */
    private byte[] privateKey;
    private byte[] publicKey;
    private String ip;
    /**
     * Status is a free string; no allowed values are defined in this class.
     */
    private String status;
    private String cropId;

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

    public String getStatus() {
        return status;
    }

    public String getCropId() {
        return cropId;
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

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCropId(String cropId) {
        this.cropId = cropId;
    }

}
