/*
 * Describes one mass-message job mapped to scrm_group_chat_send_message: its name and text,
 * immediate or scheduled sending, sender, status, and counts of targeted, sent and successful
 * recipients. The customer filter is kept as a JSON string. The @Transient members carry related
 * data next to the row: content items, per-customer send records and targets, each pointing back
 * to this job through its own groupChatSendMessageId, plus filter inputs such as tag and lifecycle
 * ids and derived counts like failed or pending sends.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.wx.domain.crop.WxCropCustomerTag;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_group_chat_send_message")
@Getter
@Setter
@ToString
public class GroupChatSendMessage extends BaseDomain {
    private static final long serialVersionUID = 7335174547214714266L;
    /**
     * 群发名称
     */
    private String name;
    /**
     * 消息内容
     */
    private String message;
    /**
     * 发送类型 外部或内部
     */
    private String chatType;
    /**
     * 发送人
     */
    private String sender;
    /**
     * 发送类型  立即 或 定时
     */
    private String sendType;
    /**
     * 定时发送时间
     */
    private Date scheduledSendTime;
    /**
     * 准备发送时间
     */
    private Date prepareSendTime;
    /**
     * 实际发送时间
     */
    private Date sendTime;
    /**
     * 发送状态
     */
    private String status;
    /**
     * 群发发送后的sendMessageId
     */
    private String sendMessageId;
    /**
     * 群发用户数量
     */
    private Integer userQuantity;
    /**
     * 发送数量
     */
    private Integer sendQuantity;
    /**
     * 发送成功数量
     */
    private Integer sendSuccessQuantity;
    /**
     * 达到筛选条件的客户是否 包含现在已经不符合筛选条件的客户
     */
    private Boolean isNowUser;
    /**
     * 筛选条件JSON
     */
    private String customerCondition;
    /**
     * 发送结果
     */
    private String sendResult;
    /**
     * 消息内容列表
     */
    @Transient
    private List<GroupChatSendMessageItem> messageItemList;

    /**
     * 群发客户发送状态列表
     */
    @Transient
    private List<GroupChatSendMessageUser> messageUserList;
    /**
     * 群发对象列表
     */
    @Transient
    private List<GroupChatSendMessageTarget> messageTargetList;
    /**
     * 客户标签列表
     */
    @Transient
    private List<WxCropCustomerTag> customerTagList;
    /**
     * 客户标签id
     */
    @Transient
    private String tagId;
    /**
     * 生命周期id
     */
    @Transient
    private String lifeCycleId;
    /**
     * 发送失败数量
     */
    @Transient
    private Integer sendFailQuantity;
    /**
     * 未收到群发的天数
     */
    @Transient
    private Integer notReceiveGroupSendDays;
    /**
     * 待发送数量
     */
    @Transient
    private Integer toSendQuantity;
}
