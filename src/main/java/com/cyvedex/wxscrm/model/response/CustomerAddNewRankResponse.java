/*
 * Lombok-built bean for one row of a new-customer ranking, with null fields omitted from the JSON.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class CustomerAddNewRankResponse implements Serializable {
    private static final long serialVersionUID = -5981258869842352182L;
    /**
     * Boxed, so an unset count is null and is dropped from the output rather than sent as 0.
     */
    private Integer qty;
    /**
     * 客户昵称，前端需要
     */
    private String custName;
    /**
     * 头像，前端需要
     */
    private String avatar;


}
