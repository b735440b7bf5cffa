/*
 * Finds customers by name, mobile, remarks, user and tag lists or cycleId within an appId, and
 * resolves the CustomerLifeCycle for one customer or many. These sit on top of CrudMapper for
 * CustomerLifeCycleToUser.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wxscrm.domain.CustomerLifeCycle;
import com.cyvedex.wxscrm.domain.CustomerLifeCycleToUser;
import com.cyvedex.wxscrm.model.response.CustomerLifeCycleToUserResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerLifeCycleToUserMapper extends CrudMapper<CustomerLifeCycleToUser> {
  /**
   * The list parameters are bound as userIdlist and tagIdlist, with a lowercase l, and the mapped
   * SQL must use those exact names. Rows come back as WxCropCustomer.
   */
  List<WxCropCustomer> selectNoSetStatusCustomer(@Param("name") String name,
      @Param("mobile") String mobile, @Param("remarks") String remarks,
      @Param("userIdlist") List<String> userIdlist, @Param("tagIdlist") List<String> tagIdlist,
      @Param("appId") String appId);
  
  /**
   * The three text filters match those of selectNoSetStatusCustomer, but here a single cycleId
   * replaces the user and tag lists.
   */
  List<CustomerLifeCycleToUserResponse> selectToUser(@Param("name") String name,
                                                     @Param("mobile") String mobile, @Param("remarks") String remarks,
                                                     @Param("cycleId") String cycleId, @Param("appId") String appId);
  
  /**
   * Returns a single object, so MyBatis gives null when no row matches and throws if more than one
   * row comes back.
   */
  CustomerLifeCycle selectCustomerLifeCycleByCustomerId(String customerId);
  
  /**
   * This unannotated List is exposed to SQL under MyBatis's default collection names.
   */
  List<CustomerLifeCycle> selectCustomerLifeCycleByCustomerIdList(List<String> customerIdList);
  
  /**
   * This has the same signature as selectLifeCycleAndCategory in CustomerLifeCycleMapper, with its
   * own mapped SQL here.
   */
  List<Bootmap> selectCategoryAndLifeCycle(@Param("appId") String appId);
}
