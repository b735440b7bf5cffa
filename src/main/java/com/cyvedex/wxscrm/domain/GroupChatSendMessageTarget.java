/*
 * Records one target of a mass message in scrm_group_chat_send_message_target, tied to its job by
 * groupChatSendMessageId. chatType tells whether targetId names a group chat or a staff member.
 * name is @Transient and holds the target's or group owner's name.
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
@Table(name = "scrm_group_chat_send_message_target")
@Getter
@Setter
@ToString
public class GroupChatSendMessageTarget implements Serializable {
    private static final long serialVersionUID = 7335174547214714266L;
    @Id
    private String id;
    private Date createTime;
    /**
     * 群聊：群，员工：员工
     */
    private String chatType;

    private String groupChatSendMessageId;
    /**
     * 群发对象id
     */
    private String targetId;

    private String groupOwner;
    /**
     * 群发对象或群主名称
     */
    @Transient
    private String name;


}
