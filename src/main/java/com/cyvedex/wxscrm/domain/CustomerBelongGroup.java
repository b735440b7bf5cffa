/*
 * Join row linking a customer to a group, stored in scrm_customer_belong_group; the of factory
 * builds a complete row in one call.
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
@Table(name = "scrm_customer_belong_group")
public class CustomerBelongGroup implements Serializable{
    
    private static final long serialVersionUID = 7335174547214714266L;

    @Id
    
    private String id;
    
    private String customerId;
    
    private String groupId;
    
    /**
     * Builds a row ready to insert, taking a fresh id from GuidGenerator so callers need not set
     * id themselves. Both ids are used as given, with no check for null or blank values.
     */
    public static CustomerBelongGroup of(String customerId, String groupId) {
        CustomerBelongGroup g = new CustomerBelongGroup();
        g.setId(GuidGenerator.generate());
        g.setCustomerId(customerId);
        g.setGroupId(groupId);
        return g;
    }
}
