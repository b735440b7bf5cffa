/*
 * Maps a row of scrm_crop_no_group to BaseDomain's shared fields plus name, describe and sequence.
 * Lombok generates the accessors and Jackson skips null fields.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@Table(name = "scrm_crop_no_group")
public class CropNoGroup extends BaseDomain {

    private static final long serialVersionUID = -2763026803738317577L;

    private String name;
    private String describe;
    private Integer sequence;
}
