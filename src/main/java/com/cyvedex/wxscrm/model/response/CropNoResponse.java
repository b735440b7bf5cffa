/*
 * Lombok generates getters, setters and toString for the employee fields, and NON_NULL drops null
 * values from the JSON. Two derived getters turn the numeric gender and status codes into display
 * text via GenderType and CropNoStatus, so Jackson also emits genderName and statusName next to
 * the raw codes.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.wxscrm.domain.CropNoGroup;
import com.cyvedex.wxscrm.enums.CropNoStatus;
import com.cyvedex.wxscrm.enums.GenderType;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class CropNoResponse implements Serializable {
    /**
     * Fixes the Java serialization version. Serializing a non-empty cropNoGroupList also requires
     * CropNoGroup to be Serializable.
     */
    private static final long serialVersionUID = -7067986597912499608L;
    private String id;
    /**
     * 名字
     */
    private String name;
    /**
     * 公司名称
     */
    private String company;
    /**
     * 头像图片
     */
    private String avatar;
    /**
     * 性别0未知，1男2女
     */
    private Integer gender;
    /**
     * 部门名称
     */
    private String dept;
    /**
     * 职位
     */
    private String position;
    /**
     * 手机号
     */
    private String mobile;
    /**
     * 描述
     */
    private String describe;
    /**
     * 邮箱
     */
    private String mail;
    /**
     * 是否已激活
     */
    private Boolean isActivated;
    /**
     * 更新方式，0自动更新，1手动更新
     */
    private Integer status;
    /**
     * 员工绑定二维码
     */
    private String externalQrcode;

    private Date createTime;
    private String groupName;
    private Integer customerQuantity;
    private Integer groupChatQuantity;
    private String cropAppId;
    private List<CropNoGroup> cropNoGroupList;

    /**
     * Looks up the text each time it is called, so it follows later setGender calls. Lombok's
     * toString covers fields only and leaves this value out.
     */
    public String getGenderName() {
        return GenderType.getDesc(this.gender);
    }
    /**
     * Same lookup pattern for status; there is no field or setter behind statusName.
     */
    public String getStatusName() {
        return CropNoStatus.getDesc(this.status);
    }
}
