/*
 * A single follow-up entry in a customer's history, stored in scrm_customer_follow_record. It
 * holds an Integer type code, free-text content, the creating user and the following user, and
 * optional identity, action-trace, visitor-type and category data.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_customer_follow_record")
public class CustomerFollowRecord extends BaseDomain {
    
    private static final long serialVersionUID = 7335174547214714266L;

    /**
     * 跟进展现类型，1-正常跟进，2-群发，3-建档，4-添加企微好友，5，企微移除成员，6-企业客户群撤群，7-企业客户群群成功，8-企业客户群群失败
     */
    
    private Integer type;

    
    private String openId;

    /**
     * 客户ID
     */
    
    private String customerId;

    /**
     * 跟进内容 添加记录 --xxx 此条记录。
     */
    
    private String content;

    
    /**
     * createBy is kept separate from userBy, so the creator of a record and the person credited
     * with the follow-up can differ.
     */
    private String createBy;

    /**
     * 跟进（群发类型的话 为 群发管理员id）
     */
    
    private String userBy;

    
    private String identityId;

    
    private String actionTraceId;

    
    private Integer visitorType;

    
    private String category;

    @Transient
    private String actionTraceName;

}
