/*
 * Maps one row of the scrm_knowledge table, a named knowledge entry whose keywords and answers
 * travel with it in two @Transient lists.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_knowledge")
@Getter
@Setter
@ToString
public class Knowledge extends BaseDomain{
	private static final long serialVersionUID = 7335174547214714266L;
	
	private String keywordName;
	//创建人id
	private String createBy;
	private String searchKeyword;

	/**
	 * These lists are not stored in this table; KnowledgeKeyword and KnowledgeAnswer rows point
	 * back to the entry through their knowledgeId fields.
	 */
	@Transient
	private List<KnowledgeKeyword> keywordList;
	@Transient
	private List<KnowledgeAnswer> answerList;
}
