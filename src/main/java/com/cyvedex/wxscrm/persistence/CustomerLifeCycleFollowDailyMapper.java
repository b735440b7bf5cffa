/*
 * Produces CustomerLifeCycleFollowDaily rows and counts and lists customers in one life cycle for
 * a given day, appId and lastFollowTime. The counts come as a total or per user, and the lists
 * cover all customers or one follower's.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CustomerLifeCycleFollowDaily;
import com.cyvedex.wxscrm.model.response.LifeCycleCustomerUserResponse;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerLifeCycleFollowDailyMapper extends CrudMapper<CustomerLifeCycleFollowDaily> {
  /**
   * Takes no arguments, so the rows it returns depend only on the mapped SQL.
   */
  List<CustomerLifeCycleFollowDaily> build();
  
  /**
   * The return type is primitive int, so a statement yielding no row makes MyBatis throw instead
   * of returning null. day is a String while lastFollowTime is a Date.
   */
  int countByDay(@Param("lifeCycleId") String lifeCycleId, @Param("day") String day, @Param("appId") String appId, @Param("lastFollowTime") Date lastFollowTime);
  
  /**
   * Takes the same four filters as countByDay but returns Bootmap rows.
   */
  List<Bootmap> countByUserAndDay(@Param("lifeCycleId") String lifeCycleId, @Param("day") String day, @Param("appId") String appId, @Param("lastFollowTime") Date lastFollowTime);

	List<LifeCycleCustomerUserResponse> selectUserFollowCustomerListInLifeCycle(@Param("lifeCycleId") String lifeCycleId, @Param("followUserId") String followUserId, @Param("lastFollowTime") Date lastFollowTime, @Param("day") String day, @Param("appId") String appId);
  
  /**
   * This is the same filter set as the method above without followUserId.
   */
  List<LifeCycleCustomerUserResponse> selectCustomerListInLifeCycle(@Param("lifeCycleId") String lifeCycleId, @Param("lastFollowTime") Date lastFollowTime, @Param("day") String day, @Param("appId") String appId);
}
