/*
 * Extends the customer record with who invited the customer and whether the customer is new. Null
 * fields are left out of the JSON output.
 */
package com.cyvedex.wxscrm.model.response;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ActivityCustomerResponse extends WxCropCustomer {

    private String invitePeopleId;
    private String invitePeople;
    private String userName;
    private Boolean isNew;
}
