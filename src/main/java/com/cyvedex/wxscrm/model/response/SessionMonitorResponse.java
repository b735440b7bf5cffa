/*
 * Pairs a WxCropUser with that user's sensitive-word records for a session-monitoring result. It
 * is created through a Lombok builder and serialized by Jackson.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.cyvedex.wx.domain.crop.WxCropUser;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.beans.ConstructorProperties;
import java.io.Serializable;
import java.util.List;

@Getter
@Setter
@ToString
@JsonInclude(Include.NON_NULL)
public class SessionMonitorResponse implements Serializable {

    private static final long serialVersionUID = 8765900654926011733L;
    
    private WxCropUser user;
    
    private List<SensitiveWordRecordResponse> records;

    /**
     * The constructor is package-private, so outside code uses the builder. ConstructorProperties
     * maps the JSON keys user and records onto the parameters, which lets Jackson deserialize
     * without a no-arg constructor.
     */
    @Builder
    @ConstructorProperties({"user", "records"})
    SessionMonitorResponse(WxCropUser user, List<SensitiveWordRecordResponse> records) {
        this.user = user;
        this.records = records;
    }

}
