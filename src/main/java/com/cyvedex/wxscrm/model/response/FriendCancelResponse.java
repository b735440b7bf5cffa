/*
 * Pairs a customer and a user (ids, names and avatars) with a deletion time in epoch seconds, the
 * last conversation, and a direction string, and leaves null fields out of the JSON.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.wxscrm.model.interfaces.HasWxCustomerId;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
@ToString
@Setter
@Getter
public class FriendCancelResponse implements Serializable, HasWxCustomerId{
    private static final long serialVersionUID = -7067986597912499608L;

    private String id;
    private String customerId;
    private String wxCustomerId;
    private String customerName;
    private String customerAvatar;
    private Long deleteTime;
    private String userName;
    private String userAvatar;
    private String conversationId;
    private Date lastConversationTime;
    private String wxUserId;
    private String direction;

    /**
     * 删除时间（秒级时间戳转为日期）
     */
    public Date getDeleteTimeToDateTime(){
        // Multiplies the seconds by 1000 as a long, so 1600000000 becomes 1600000000000 ms; null
        // stays null and is omitted from the deleteTimeToDateTime property.
        return this.deleteTime != null ? new Date(this.deleteTime * 1000) : null;
    }
}
