/*
 * MyBatis mapper for HighSeasPoolCustomer with inherited CRUD and several Page-driven listings
 * that return either the entity or MyCustomerResponse rows. It also adds helper queries that
 * return id strings, counts and follow-user rows.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wxscrm.domain.HighSeasPoolCustomer;
import com.cyvedex.wxscrm.model.response.MyCustomerResponse;
import com.cyvedex.wxscrm.model.response.TransferFailedCustomerResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface HighSeasPoolCustomerMapper extends CrudMapper<HighSeasPoolCustomer> {

    List<HighSeasPoolCustomer> selectPages(Page page);

    List<HighSeasPoolCustomer> selectScrmPages(Page page);

    List<HighSeasPoolCustomer> selectScrmClaimedPages(Page page);

    /**
     * The Integer argument is bound as unScrmCustRecycleDay, not recycleDay, and the result is a
     * plain string list.
     */
    List<String> selectToBeRecycledUnScrm(@Param("appId") String appId, @Param("unScrmCustRecycleDay") Integer recycleDay);

    List<MyCustomerResponse> selectMobileScrmPool(Page page);

    List<MyCustomerResponse> selectMobilePool(Page page);

    List<MyCustomerResponse> selectByUserId(Page page);

    /**
     * Takes a list bound as deptIds and returns plain strings.
     */
    List<String> getUserIds(@Param("deptIds") List<String> deptIds);

    /**
     * Returns a boxed Integer, so the result is null when the statement yields no row.
     */
    Integer getUnScrmCount(@Param("userId") String userId, @Param("appId") String appId);

    /**
     * Scopes by appId plus a list of user ids and returns WxCropCustomerFollowUser rows.
     */
    List<WxCropCustomerFollowUser> getInfoUserCusts(@Param("appId") String appId, @Param("userIds")List<String> userIds);

    List<MyCustomerResponse> getReceiving(Page page);

    List<TransferFailedCustomerResponse> getTransferFailed(Page page);
}
