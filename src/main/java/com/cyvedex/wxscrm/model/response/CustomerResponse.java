/*
 * Carries a customer profile out to API clients: plain fields, lists of names and nested related
 * records, with Lombok generating the accessors and Jackson leaving null fields out of the JSON.
 * Four hand-written getters turn stored codes into readable values: the gender, status and type
 * codes go through their enum's getDesc lookup, and the seconds timestamp createAt becomes a Date.
 * Jackson treats these getters as properties too, so the output also carries genderName,
 * statusName, typeName and createAtToTime beside the raw fields.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.CropNoGroup;
import com.cyvedex.wxscrm.domain.CustomerExternalProfile;
import com.cyvedex.wxscrm.domain.CustomerLifeCycle;
import com.cyvedex.wxscrm.enums.CustomerStatus;
import com.cyvedex.wxscrm.enums.CustomerType;
import com.cyvedex.wxscrm.enums.GenderType;
import com.cyvedex.wxscrm.model.interfaces.HasWxCustomerId;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.Date;
import java.util.List;

/**
 * 客户档案响应内容
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Getter
@Setter
@ToString
public class CustomerResponse implements HasWxCustomerId{
    private String id;
    private Date createTime;
    private Date updateTime;
    private String appId;
    private Boolean isDeleted;
    private String name;
    private String avatar;
    /**
     * Numeric code that getTypeName turns into text; it is separate from the string field
     * customerType.
     */
    private Integer type;
    private Integer gender;
    private String mobile;
    private String birthday;
    private String customerType;
    private String wxUserId;
    private String wxCustomerId;
    private Date receiveMessageTime;
    private String position;
    private String corpName;
    private String corpFullName;
    private Integer status;
    private String cropAppId;
    private List<String> groupName;
    private List<String> personTagName;
    private List<String> cropTagName;
    private List<String> behaviorTagName;
    private String email;
    private String remarks;
    /**
     * Seconds since the epoch, not milliseconds; read it as a Date through getCreateAtToTime.
     */
    private Long createAt;
    private String cropNoName;
    private String userName;
    private String description;
    private String category;
    private String categoryId;


    private List<CropNoGroup> cropNoGroupList;
    private List<CustomerExternalProfile> externalProfileList;

    private List<BehaviorTag> behaviorTagList;

    private CustomerLifeCycle customerLifeCycle;

    private List<WxCropUser> cropUserList;

    private List<WxCropCustomerFollowUser> followUserList;
    private List<String> remarkList;
    private List<String> corpNameList;
    private List<String> userNameList;
    private List<String> lifeCycleNameList;


    /**
     * 获取性别描述
     */
    public String getGenderName() {
        return GenderType.getDesc(this.gender);
    }

    /**
     * 获取企微客户的添加状态描述
     */
    public String getStatusName() {
        return CustomerStatus.getDesc(this.status);
    }

    /**
     * 获取自建客户的客户类型描述
     */
    public String getTypeName() {
        return CustomerType.getDesc(this.type);
    }

    /**
     * 获取客户添加成功时间（秒级时间戳转为日期）
     */
    public Date getCreateAtToTime(){
        // Multiplies by 1000 in long arithmetic, so 1700000000 seconds becomes 1700000000000 ms; a
        // null createAt yields null, which NON_NULL then drops from the JSON.
        return this.createAt != null ? new Date(this.createAt * 1000) : null;
    }


}
