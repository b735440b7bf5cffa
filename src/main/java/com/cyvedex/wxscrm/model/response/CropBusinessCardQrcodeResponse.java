/*
 * Builds a QR code response by copying matching properties from a CropBusinessCardQrcode domain
 * object, then exposes them as a Storable bean for JSON output.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.cyvedex.base.domain.Storable;
import com.cyvedex.wxscrm.domain.CropBusinessCardQrcode;

import org.springframework.beans.BeanUtils;

public class CropBusinessCardQrcodeResponse implements Storable {

    private String page;

    private String businessCardId;

    @JsonIgnore
    private String serverId;

    private String host;

    private String url;

    private String scene;

    private String targetId;

    /**
     * BeanUtils.copyProperties copies each property that has a getter on the source and a matching
     * setter here, matched by name and assignable type, and leaves the rest null. A null qrcode
     * makes it throw. This is the only constructor, so Jackson cannot build the class from JSON
     * without extra configuration.
     */
    public CropBusinessCardQrcodeResponse(CropBusinessCardQrcode qrcode) {
        BeanUtils.copyProperties(qrcode, this);
    }

    public String getPage() {
        return page;
    }

    public String getBusinessCardId() {
        return businessCardId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getHost() {
        return host;
    }

    public String getUrl() {
        return url;
    }

    public String getScene() {
        return scene;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setBusinessCardId(String businessCardId) {
        this.businessCardId = businessCardId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

}
