/*
 * Row of wx_conversation_growth: conversation figures for one day, with no member column, unlike
 * WxConversationGrowthByUser, which adds wxUserId.
 */
package com.cyvedex.wx.domain.crop;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

@Getter
@Setter
@Table(name = "wx_conversation_growth")
public class WxConversationGrowth extends BaseDomain {
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a String, not a Date.
     */
    private String day;
    private Integer conversationQuantity;
    private Integer messageQuantity;
    private Double replyPercentage;
    private Integer avgFirstReplySpeed;
}
