/*
 * Jackson response object for one user's delivery record of a group-chat send message. It links to
 * the message and the message item by their ids and holds the raw sendStatus code. Jackson turns
 * that code into a readable sendStatusName property through the GroupChatSendMessageStatus lookup.
 * NON_NULL leaves any unset field out of the JSON.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.wxscrm.enums.GroupChatSendMessageStatus;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GroupChatSendMessageUserResponse implements Serializable {

  private static final long serialVersionUID = -7067986597912499608L;

  private String id;

  private String userId;

  private String wxUserId;

  private Date createTime;

  private String groupChatSendMessageId;

  private String groupChatSendMessageItemId;

  private String sendMessageId;

  private Date sendTime;

  /**
   * The raw status code; getSendStatusName converts it into a description.
   */
  private String sendStatus;

  private String sendResult;

  private String sendUserId;

  // ================== 仅用于展示 =================

  private String userName;

  private String headImage;

  private Integer gender;

  private String mobile;

  private String groupChatId;

  private String wxGroupChatId;

  private String groupChatName;

  private String groupChatOwner;

  private String groupChatOwnerName;

  private Integer groupChatQuantity;

  /**
   * Unlike the Date fields in this class, this is a Long, so Jackson writes it as the plain
   * number.
   */
  private Long groupCreateAt;

  private String tagId;

  private String tagName;

  private String lifeCycleId;

  private String lifeCycleName;

  // ================== 仅用于展示 =================

  public String getSendStatusName() {
    // Jackson writes this getter as the property sendStatusName, and the value is recomputed from
    // sendStatus on every call.
    return GroupChatSendMessageStatus.getDesc(sendStatus);
  }

}
