/*
 * Defines a customer life-cycle stage in scrm_customer_life_cycle: a named stage under a category,
 * with stay limits in days and reminder schedules held as JSON strings. The Bean Validation
 * annotations on name, description and category apply only when a validator checks the object, for
 * example a controller parameter annotated @Valid.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.wx.domain.crop.WxCropUser;

import lombok.Getter;
import lombok.Setter;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotBlank;

@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_customer_life_cycle")
public class CustomerLifeCycle extends BaseDomain {
    private static final long serialVersionUID = -2773771874962141022L;
    
    private Integer sortNo;

    @NotBlank(message = "客户生命周期名称不能为null")
    @Length(message = "客户生命周期名称不能超过8个字符", max = 8)
    
    private String cycleName;

    @Length(message = "客户生命周期的描述不能超过32个字符", max = 32)
    
    private String cycleDescription;
    /**
     *  客户最大停留几天
     */
    
    private Integer customerStayTime;

    /**
     * 客户餐提醒时间 JSONArray 对象格式 [{"day":"4","time":"12:22"},{"day":"2","time":"22:22"}]
     */
    
    private String customerRemindTime;
    /**
     * 管理员最大停留几天
     */
    
    private Integer adminStayTime;
    /**
     *   员工分配 JSONArray
     */
    
    private String adminRemindTime;
    
    private String appId;
    /**
     *    提醒管理员的方式（1、微信推送；2、邮件；3、不用提醒；）
     */
    
    private String noticeAdmin;
    /**
     *  分类主键
     */
    @NotBlank(message = "请选择客户分类")
    
    private String categoryId;

    @Transient
    private WxCropUser noticeAdminInfo;
    @Transient
    private String customerId;
    @Transient
    private String category;
}
