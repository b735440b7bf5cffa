/*
 * Maps one row of the scrm_knowledge_keyword table: one keyword string tied by knowledgeId to a
 * Knowledge row, with its own string @Id and a sequence. Jackson omits null fields and Lombok
 * supplies the accessors.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_knowledge_keyword")
@Getter
@Setter
@ToString
public class KnowledgeKeyword implements Serializable{
	private static final long serialVersionUID = 7335174547214714266L;
	@Id
	private String id;
	private String keyword;
	private String knowledgeId;
	private Integer sequence;
}
