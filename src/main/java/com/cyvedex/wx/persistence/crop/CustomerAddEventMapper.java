package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.CustomerAddEvent;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import org.apache.ibatis.annotations.Param;

import java.util.Date;
import java.util.List;

@MyBatisJpaMapper
public interface CustomerAddEventMapper extends CrudMapper<CustomerAddEvent> {

    /** Rows {wxUserId, quantity}: distinct customers per member added in [startTime, endTime), of one direction or all. */
    List<Bootmap> countCustomerGroupByUser(@Param("appId") String appId, @Param("direction") String direction,
                                           @Param("startTime") Date startTime, @Param("endTime") Date endTime);

    /** Rows {cropId, userId, quantity}: distinct customers per corp and member added in [startTime, endTime]. */
    List<Bootmap> sumByTime(@Param("startTime") Date startTime, @Param("endTime") Date endTime);
}
