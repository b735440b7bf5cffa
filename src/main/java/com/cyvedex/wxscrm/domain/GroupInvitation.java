/*
 * Defines a group-invitation plan in scrm_group_invitation: the message sent to customers, filters
 * on gender, add-date range and existing group membership, the target group, the contact QR code
 * and a status. Its @Transient lists hold the plan's behavior tags, customers, staff and group
 * chats.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.wxscrm.enums.GroupInvitationCustomerStatus;
import com.cyvedex.wxscrm.enums.GroupInvitationType;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_group_invitation")
@Getter
@Setter
@ToString
public class GroupInvitation extends BaseDomain {
    private static final long serialVersionUID = 7335174547214714266L;

    /**
     * 方案类型
     */
    private String type;
    /**
     * 标题
     */
    private String name;
    /**
     * 发送给客户的消息内容
     */
    private String message;
    /**
     * 是否过滤员工拒绝接收消息的客户
     */
    private Boolean isFiltered;
    /**
     * 是否排除已在群聊中的客户
     */
    private Boolean isExcludeExistingCustomer;
    /**
     * 客户性别要求
     */
    private Integer gender;
    /**
     * 客户添加员工的时间要求--开始时间
     */
    private String customerStartDate;
    /**
     * 客户添加员工的时间要求--结束时间
     */
    private String customerEndDate;
    /**
     * 状态
     */
    private Integer status;
    /**
     * 群聊id
     */
    private String groupId;
    /**
     * 入群方式 联系二维码
     */
    private String contactQrcode;
    /**
     * 跳过身份验证
     */
    private Boolean isSkipVerify;

    private String state;

    private String stateId;

    private String configId;

    /**
     * 行为标签列表
     */
    @Transient
    private List<GroupInvitationBehaviorTag> behaviorTagList;
    /**
     * 员工客户行为列表
     */
    @Transient
    private List<GroupInvitationCustomer> customerList;
    /**
     * 方案员工列表
     */
    @Transient
    private List<GroupInvitationUser> userList;
    /**
     * 邀请入群群列表
     */
    @Transient
    private List<GroupInvitationGroupChat> groupChatList;
    @Transient
    private List<String> behaviorTagNameList;

    /**
     * Looks up a readable label for the Integer status through
     * GroupInvitationCustomerStatus.getDesc. Being a public getter, Jackson serializes it as
     * statusName even though no field backs it, while Lombok's field-based toString leaves it out.
     */
    public String getStatusName() {
        return GroupInvitationCustomerStatus.getDesc(status);
    }
    /**
     * Same pattern for the String type through GroupInvitationType.getDesc, exposed as typeName;
     * under NON_NULL it is omitted from JSON when the lookup returns null.
     */
    public String getTypeName() {
        return GroupInvitationType.getDesc(type);
    }

}
