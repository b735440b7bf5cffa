/*
 * Request body that binds one customer to a list of member names. The customerId is checked as not
 * blank; the list is not checked at all.
 */
package com.cyvedex.wxscrm.model.request;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import org.hibernate.validator.constraints.NotBlank;

@JsonInclude(JsonInclude.Include.NON_NULL)
public class BindTaoBaoMember {

    @NotBlank(message = "客户id不能为空")
    private String customerId;

    /**
     * May be null; NON_NULL then leaves it out of JSON.
     */
    private List<String> memberName;

    public BindTaoBaoMember() {
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setMemberName(List<String> memberName) {
        this.memberName = memberName;
    }

    public String getCustomerId() {
        return this.customerId;
    }

    public List<String> getMemberName() {
        return this.memberName;
    }

    public String toString() {
        return "BindTaoBaoMember(customerId=" + this.getCustomerId() + ", memberName=" + this.getMemberName() + ")";
    }
}
