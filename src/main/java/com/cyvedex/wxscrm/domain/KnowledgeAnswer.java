/*
 * Maps one row of the scrm_knowledge_answer table, extending Material with the owning knowledgeId
 * and a sequence. The @Transient fields carry radar, note, display and grouping values that are
 * not stored as columns.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_knowledge_answer")
@Getter
@Setter
@ToString
public class KnowledgeAnswer extends Material {
	private static final long serialVersionUID = 7335174547214714266L;
	private String knowledgeId;
	private Integer sequence;

	@Transient
	private Boolean isRadar;
	@Transient
	private String radarId;
	@Transient
	private String mark; //内部备注
	@Transient
	private Boolean isDisplay; //是否默认展示。快捷回复中使用
	@Transient
	private String groupId;
	@Transient
	private String searchWordId;
}
