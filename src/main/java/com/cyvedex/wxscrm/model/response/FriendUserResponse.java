/*
 * Reports one staff member by userId, name and avatar, together with a customerQuantity. The count
 * is a boxed Integer supplied by the caller, so an unset count serializes as null rather than 0.
 * Nothing here computes or checks the count.
 */
package com.cyvedex.wxscrm.model.response;

/**
 * 员工与其添加的客户数
 */
public class FriendUserResponse {

    private String userId;
    private String name;
    private String avatar;
    private Integer customerQuantity;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getCustomerQuantity() {
        return customerQuantity;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCustomerQuantity(Integer customerQuantity) {
        this.customerQuantity = customerQuantity;
    }
}
