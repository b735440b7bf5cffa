/*
 * Adds two reads keyed by appId to the CrudMapper operations for CustomerLifeCycle. One returns
 * Bootmap rows and one returns CustomerLifeCycle entities.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CustomerLifeCycle;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerLifeCycleMapper extends CrudMapper<CustomerLifeCycle> {
  /**
   * The appId is bound by name. Results come as Bootmap rows rather than entities.
   */
  List<Bootmap> selectLifeCycleAndCategory(@Param("appId") String appId);
  
  List<CustomerLifeCycle> getUnClaimCustLifeCycle(@Param("appId") String appId);
}
