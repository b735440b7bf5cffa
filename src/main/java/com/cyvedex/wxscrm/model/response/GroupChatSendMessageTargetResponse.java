/*
 * Jackson response object for one target of a group-chat send message. Each target is linked to
 * its message by groupChatSendMessageId and to the message item by groupChatSendMessageItemId. The
 * class has no logic beyond the Lombok accessors, and NON_NULL leaves any unset field out of the
 * JSON.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GroupChatSendMessageTargetResponse implements Serializable {

  /**
   * This value is the same as the serialVersionUID of the other two response classes.
   */
  private static final long serialVersionUID = -7067986597912499608L;

  private String id;

  private String targetId;

  private Date createTime;

  private String groupChatSendMessageId;

  private String groupChatSendMessageItemId;

  private String groupOwner;

  private String groupOwnerName;

  private String groupOwnerHeadImage;

  private String deptName;

  private Date sendTime;

  // ============= 只用于展示 =======================

  private String userName;

  private String headImage;

  private Integer gender;

  private String mobile;

  private String groupChatName;

  /**
   * The deprecation only warns callers at compile time; the field is still serialised when it is
   * set.
   */
  @Deprecated
  private String groupChatOwner;

  private Integer groupChatQuantity;

  // ============= 只用于展示 =======================

  // ==============统计使用========================

  private String senderName;

  private String senderHeadImage;

  private Integer userQuantity;

  private Integer sendQuantity;

  private Integer sendSuccessQuantity;

  /**
   * The fail count is set on its own and is not derived from sendQuantity or sendSuccessQuantity
   * in this class.
   */
  private Integer sendFailQuantity;

  // ==============统计使用========================
}
