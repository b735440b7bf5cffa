/*
 * Tracks delivery of a mass message to one customer. It is linked to the job and to the specific
 * content item by their ids, and records the sender, send time, status, result and the
 * sendMessageId returned after sending. The @Transient name, avatar, gender, mobile and chat-id
 * fields carry customer details that are not columns of scrm_group_chat_send_message_user.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.Date;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_group_chat_send_message_user")
@Getter
@Setter
@ToString
public class GroupChatSendMessageUser implements Serializable {
    private static final long serialVersionUID = 7335174547214714266L;
    @Id
    private String id;
    private String userId;
    private Date createTime;

    private String message;

    private String groupChatSendMessageId;
    /**
     * 群发消息内容id
     */
    private String groupChatSendMessageItemId;
    /**
     * sendUserId是发送者，userId是群发目标
     */
    private String sendUserId;
    //发送时间
    private Date sendTime;
    //发送状态
    private String sendStatus;
    /*
     *发送结果，成功失败
     */
     private String sendResult;
    /**
     * 发送后的返回id
     */
     private String sendMessageId;

     /*
      *客户名称
      */
     @Transient
     private String userName;

    /*
     *客户微信头像
     */
    @Transient
    private String headImage;
    @Transient
    private Integer gender;
    @Transient
    private String mobile;
    @Transient
    private String wxChatId;
}
