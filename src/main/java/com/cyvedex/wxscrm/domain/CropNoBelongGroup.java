/*
 * Links a CropNo to a CropNoGroup as one row of scrm_crop_no_belong_group, holding only its own id
 * and the two referenced ids.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.cyvedex.web.util.GuidGenerator;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
@Table(name = "scrm_crop_no_belong_group")
public class CropNoBelongGroup implements Serializable {
	private static final long serialVersionUID = 7335174547214714266L;

    @Id
    private String id;
    private String cropNoId;
    private String groupId;


    /**
     * Each call takes a new id from GuidGenerator.generate and stores both arguments as given.
     * Nothing here checks for null or for an existing row with the same pair.
     */
    public static CropNoBelongGroup of(String cropNoId, String groupId) {
		CropNoBelongGroup g = new CropNoBelongGroup();
		g.setId(GuidGenerator.generate());
		g.setCropNoId(cropNoId);
		g.setGroupId(groupId);
		return g;
	}
}
