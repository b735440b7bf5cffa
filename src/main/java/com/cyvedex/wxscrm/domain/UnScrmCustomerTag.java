/*
 * Joins a customer id to a tag id in scrm_high_seas_pool_customer_tag, one tag per object, so a
 * customer with several tags takes several instances. There is no @Id field. toString prints both
 * ids, and NON_NULL keeps null ones out of JSON.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_high_seas_pool_customer_tag")
public class UnScrmCustomerTag implements Serializable {
    private static final long serialVersionUID = 2419669148639618803L;
    
    private String customerId;
    private String tagId;

    public String getCustomerId() {
        return customerId;
    }

    public String getTagId() {
        return tagId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    @Override
    public String toString() {
        return "UnScrmCustomerTag(customerId=" + this.getCustomerId() + ", tagId=" + this.getTagId() + ")";
    }
}
