/*
 * Describes a dynamic QR code for API output: its name, message, channel, mode and type settings,
 * the configId and image URL, and lists of related users, tags, materials and behavior tags. Null
 * fields are omitted from the JSON. The class is Serializable with a fixed version id.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.DynamicQrcodeMaterial;
import com.cyvedex.wxscrm.domain.DynamicQrcodeTag;
import com.cyvedex.wxscrm.domain.DynamicQrcodeUser;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class DynamicQrcodeResponse implements Serializable{
    /**
     * The id is fixed, so recompiling the class does not change the version that Java
     * serialization checks when it reads an instance back.
     */
    private static final long serialVersionUID = 5782040474138559752L;

    private String id;
    private String appId;
    private Boolean isDeleted;
    private Date createTime;
    private Date updateTime;
    private String name;
    private String message;
    private String channel;
    private String corporate;
    private Integer mode;
    private Integer type;
    private Boolean isVerify;
    private String configId;
    private String qrcodeUrl;
    private Boolean isEnabled;

    @Transient
    private List<DynamicQrcodeUser> userList;

    @Transient
    private List<DynamicQrcodeTag> tagList;

    @Transient
    private List<DynamicQrcodeMaterial> materialList;

    @Transient
    private List<BehaviorTag> behaviorTagList;

}
