/*
 * Represents one customer life cycle stage: its name, id, a count and the customers in it, with
 * null fields omitted from the JSON. size is a separate field, not computed from users, so the two
 * agree only if the code that fills this object keeps them in step.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class CustomerLifeCycleResponse implements Serializable {
    private static final long serialVersionUID = -7658136045006594776L;
    /**
     * 阶段名称， 包含新注册会员、一阶段会员、二阶段会员、三阶段
     */
    private String cycleName;
    /**
     * 阶段id
     */
    private String cycleId;
    /**
     * 用户在此阶段的数量
     */
    private Integer size;
    /**
     * 具体的阶段用户
     */
    private List<CustomerLifeCycleToUserResponse> users;
}
