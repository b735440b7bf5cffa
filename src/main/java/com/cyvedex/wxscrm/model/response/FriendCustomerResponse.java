/*
 * Holds a friend record with its mobile, user, optional linked customer and copy state, and
 * derives a status label from whether a customer is linked.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
public class FriendCustomerResponse {

    @Id
    private String id;
    private String mobile;
    private String customerId;
    private String customerName;
    private String userName;
    private String userId;
    private String wxUserId;
    private String friendId;
    private Date createTime;
    private Integer status;
    private Boolean isCopied;
    private Date copyTime;
    private Date friendTime;

    public String getStatusName(){
        // Reads customerId, not the status field: a null, empty or whitespace-only id gives 未添加,
        // and any other value gives 添加成功.
        return StringUtils.isNotBlank(customerId) ? "添加成功" : "未添加";
    }
}
