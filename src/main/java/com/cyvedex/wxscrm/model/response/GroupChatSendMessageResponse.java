/*
 * Jackson response object for a group-chat send message, carrying its stored fields, its item,
 * user and target lists, and values computed from them. Lombok generates accessors for the fields,
 * and the class-level NON_NULL setting leaves unset fields out of the JSON. Jackson also writes
 * the no-argument getters below as the properties sendSuccessRate, leftSendQuantity, statusName
 * and chatTypeName.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.util.BigDecimalUtil;
import com.cyvedex.wxscrm.domain.GroupChatSendMessageItem;
import com.cyvedex.wxscrm.enums.GroupChatSendMessageStatus;
import com.cyvedex.wxscrm.enums.GroupChatSendMessageType;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GroupChatSendMessageResponse implements Serializable {

  private static final long serialVersionUID = -7067986597912499608L;

  private String id;

  private Date createTime;

  private Date updateTime;

  private String appId;

  private Boolean isDeleted;

  private String name;

  private String chatType;

  private String sender;

  private String sendType;

  private Date scheduledSendTime;

  private Date sendTime;

  private String status;

  private String senderName;

  private Integer userQuantity;

  private Integer sendQuantity;

  private Integer sendSuccessQuantity;

  private String message;

  private Boolean isNowUser;

  private String customerCondition;

  private String sendResult;

  private String sendMessageId;

  private List<GroupChatSendMessageItem> messageItemList;

  private List<GroupChatSendMessageUserResponse> messageUserList;

  private List<GroupChatSendMessageTargetResponse> messageTargetList;

  private Date prepareSendTime;

  /**
   * Because this overload takes a parameter, Jackson does not treat it as a property; it looks up
   * the status given as the argument and ignores the status field.
   */
  public String getStatusName(String status) {
    return GroupChatSendMessageStatus.getDesc(status);
  }

  /**
   * Returns a primitive, so the rate is written to the JSON even when it is 0.
   */
  public double getSendSuccessRate() {

    // Returns 0 when a count is missing or userQuantity is 0, which also avoids division by zero;
    // sendQuantity must be non-null here even though it is not used in the division.
    if (sendQuantity == null || sendSuccessQuantity == null || userQuantity == null || userQuantity == 0) {
      return 0;
    }

    // Divides successes by userQuantity, not by sendQuantity, at scale 4; for example, 3 successes
    // out of 8 users is the ratio 0.375.
    return BigDecimalUtil.divide(getSendSuccessQuantity(), userQuantity, 4);
  }

  public Integer getLeftSendQuantity() {
    // If either count is null, userQuantity is returned unchanged, and that value may itself be
    // null.
    if (userQuantity == null || sendSuccessQuantity == null) {
      return userQuantity;
    }

    // For example, 10 users with 7 successes leaves 3.
    return userQuantity - sendSuccessQuantity;
  }

  public String getStatusName() {
    return GroupChatSendMessageStatus.getDesc(this.status);
  }

  public String getChatTypeName() {
    return GroupChatSendMessageType.getDesc(this.chatType);
  }
}
