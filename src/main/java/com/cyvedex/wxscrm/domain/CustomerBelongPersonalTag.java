/*
 * Join row recording a customer, a user and a tag id together, stored in
 * scrm_customer_belong_personal_tag; the of factory fills every field.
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

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_customer_belong_personal_tag")
public class CustomerBelongPersonalTag implements Serializable{
    
    private static final long serialVersionUID = 7335174547214714266L;

    @Id
    
    private String id;
    
    private String customerId;
    
    private String userId;
    
    private String tagId;
    
    /**
     * The parameter order is customer, user, tag. All three are Strings, so swapping them still
     * compiles and stores the wrong ids. The id comes from GuidGenerator, and the inputs are not
     * checked.
     */
    public static CustomerBelongPersonalTag of(String customerId, String userId, String tagId) {
    	CustomerBelongPersonalTag g = new CustomerBelongPersonalTag();
        g.setId(GuidGenerator.generate());
        g.setCustomerId(customerId);
        g.setTagId(tagId);
        g.setUserId(userId);
        return g;
    }
}
