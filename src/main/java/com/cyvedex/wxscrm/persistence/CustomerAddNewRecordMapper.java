/*
 * Adds a ranking read bounded by day strings and two paged reads, one returning WxCropCustomer and
 * one returning ActivityCustomerResponse, to the CrudMapper operations for CustomerAddNewRecord.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wxscrm.domain.CustomerAddNewRecord;
import com.cyvedex.wxscrm.model.response.ActivityCustomerResponse;
import com.cyvedex.wxscrm.model.response.CustomerAddNewRankResponse;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface CustomerAddNewRecordMapper extends CrudMapper<CustomerAddNewRecord> {
  
  /**
   * startDay and endDay arrive as Strings rather than Dates, so their text must already be in
   * whatever form the mapped SQL compares against.
   */
  List<CustomerAddNewRankResponse> getRank(@Param("appId") String appId,
      @Param("userId") String userId, @Param("startDay") String startDay,
      @Param("endDay") String endDay);
  
  /**
   * The paged reads take only the Page object, so any filter must travel inside it.
   */
  List<WxCropCustomer> getNewCust(Page page);
  
  List<ActivityCustomerResponse> getActivityCustInfo(Page page);
}
