/*
 * Maps a row of scrm_crop_no onto BaseDomain's shared fields plus profile, contact and status
 * columns. Lombok generates the accessors and toString, and Jackson leaves null fields out of
 * JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@Table(name = "scrm_crop_no")
public class CropNo extends BaseDomain {
    private static final long serialVersionUID = 583827672027979707L;
    private String name;
    private String company;
    private String avatar;
    private Integer gender;
    private String dept;
    private String position;
    private String mobile;
    private String describe;
    private String mail;
    private Boolean isActivated;
    private Integer status;
    private String externalQrcode;
    private String cropAppId;

    /**
     * Marked transient for the table mapping, so it is not one of this row's columns. When it is
     * left null, Jackson omits it from output.
     */
    @Transient
    private List<CropNoGroup> cropNoGroupList;
}
