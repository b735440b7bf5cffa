/*
 * One content piece of a mass message: it inherits its content fields from Material, links to its
 * parent job through groupChatSendMessageId and carries an Integer sequence. The radar, mark,
 * display, group and search-word fields are @Transient extras that sit alongside the row's mapped
 * columns.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_group_chat_send_message_item")
@Getter
@Setter
@ToString
public class GroupChatSendMessageItem extends Material {
    private static final long serialVersionUID = 7335174547214714266L;

    private String groupChatSendMessageId;

    private Integer sequence;

    @Transient
    private Boolean isRadar;
    @Transient
    private String radarId;

    @Transient
    private String mark;
    @Transient
    private Boolean isDisplay;
    @Transient
    private String groupId;
    @Transient
    private String searchWordId;

}
