/*
 * Row of wx_crop_customer_belong_tag linking a customer to a tag; of builds a new link that is not
 * deleted and is stamped with the current time.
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
@Table(name = "wx_crop_customer_belong_tag")
public class WxCropCustomerBelongTag extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String customerId;
    private String tagId;

    /**
     * The order is tagId first, then customerId. Each call generates a new id and reads appId from
     * ServletContextHolder at that moment.
     */
    public static WxCropCustomerBelongTag of(String tagId, String customerId) {
        WxCropCustomerBelongTag belongTag = new WxCropCustomerBelongTag();
        belongTag.setId(com.cyvedex.web.util.GuidGenerator.generate());
        belongTag.setTagId(tagId);
        belongTag.setCustomerId(customerId);
        belongTag.setAppId(com.cyvedex.web.util.ServletContextHolder.getAppId());
        belongTag.setCreateTime(new Date());
        belongTag.setIsDeleted(false);
        return belongTag;
    }
}
