/*
 * Mapper for WxCropCustomerFollowUser rows that adds four read queries, each scoped by app,
 * returning members or combined follow views for one customer, several customers or a list of
 * members.
 */
package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomerFollowUser;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.model.WxCropCustomerFollowUserResponse;
import com.cyvedex.wx.model.crop.CustomerUserResponse;
import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@MyBatisJpaMapper
public interface WxCropCustomerFollowUserMapper extends CrudMapper<WxCropCustomerFollowUser> {

    /**
     * The members following the customer, returned as WxCropUser rows rather than follow rows.
     */
    List<WxCropUser> selectUserListByCustomerId(@Param("customerId") String customerId, @Param("appId") String appId);

    /**
     * Covers several customers in one call and returns one flat list, so callers regroup it by
     * customerId.
     */
    List<WxCropCustomerFollowUserResponse> selectListByCustomerIdList(@Param("customerIdList") List<String> customerIdList,
                                                                      @Param("appId") String appId);

    /**
     * One page, bounded by page, of the members who added the customer.
     */
    List<CustomerUserResponse> selectUserPageWhoAddedCustomer(@Param("customerId") String customerId,
                                                              @Param("appId") String appId, @Param("page") Page page);

    /**
     * Follow rows of the listed members in the app, limited to those the query treats as not
     * recycled.
     */
    List<WxCropCustomerFollowUser> selectListNotRecycled(@Param("appId") String appId,
                                                         @Param("wxUserIdList") List<String> wxUserIdList);
}
