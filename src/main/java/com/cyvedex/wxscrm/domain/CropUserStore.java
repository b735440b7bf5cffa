/*
 * Mutable row of table crop_user_store keyed by the String id under @Id, tying a storeId to a list
 * of user ids. Only id and storeId are unmarked fields; userIdList carries @Transient.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.util.List;

/**
 * 门店员工：把一组员工分到一个门店
 */
@Table(name = "crop_user_store")
public class CropUserStore {

    @Id
    private String id;

    private String storeId;

    /**
     * 员工id列表
     */
    @Transient
    private List<String> userIdList;

    public String getId() {
        return id;
    }

    public String getStoreId() {
        return storeId;
    }

    public List<String> getUserIdList() {
        return userIdList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setUserIdList(List<String> userIdList) {
        this.userIdList = userIdList;
    }
}
