/*
 * Adds one lookup to the CrudMapper operations for CustomerBelongBehaviorTagItem. The lookup
 * returns Bootmap rows for one customerId across a list of business values.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CustomerBelongBehaviorTagItem;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerBelongBehaviorTagItemMapper extends CrudMapper<CustomerBelongBehaviorTagItem> {
  
  /**
   * businessList is bound by name, so the mapped SQL must refer to the list as businessList. It is
   * passed alongside customerId.
   */
  List<Bootmap> getQuantityByEvery(@Param("businessList") List<String> businessList, @Param("customerId") String customerId);
  
}
