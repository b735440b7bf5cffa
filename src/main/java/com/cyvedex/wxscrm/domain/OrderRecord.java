/*
 * Holds one order record for a shop: a shopId, an Integer status and an Integer totalOrder, under
 * the @Table name scrm_order_record. It also has shopName and shopType, which are marked
 * @Transient. Accessors only get and set, with no checks, and Jackson leaves null fields out.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.domain.BaseDomain;

@Table(name = "scrm_order_record")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class OrderRecord extends BaseDomain {
    private static final long serialVersionUID = 1213948732019821431L;
    private String shopId;
    /**
     * The meaning of each status value is not defined in this class, and null is allowed.
     */
    private Integer status;
    private Integer totalOrder;

    @Transient
    private String shopName;

    @Transient
    private String shopType;

    public String getShopId() {
        return shopId;
    }

    public Integer getStatus() {
        return status;
    }

    public Integer getTotalOrder() {
        return totalOrder;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopType() {
        return shopType;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTotalOrder(Integer totalOrder) {
        this.totalOrder = totalOrder;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShopType(String shopType) {
        this.shopType = shopType;
    }
}
