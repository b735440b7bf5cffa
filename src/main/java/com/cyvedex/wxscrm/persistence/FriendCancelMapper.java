/*
 * MyBatis mapper for FriendCancel with inherited CRUD, a paged listing, and three aggregates over
 * a Date window, each returning untyped Bootmap rows.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.FriendCancel;
import com.cyvedex.wxscrm.model.response.FriendCancelResponse;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface FriendCancelMapper extends CrudMapper<FriendCancel> {

    /**
     * The Page argument carries the filters, and rows map to FriendCancelResponse rather than the
     * FriendCancel entity.
     */
    List<FriendCancelResponse> page(Page page);
    
    /**
     * Unlike the two per-user aggregates below, this one takes no appId, so its scope rests only
     * on the startTime and endTime bounds.
     */
    List<Bootmap> sumByTime(@Param("startTime") Date startTime,
            @Param("endTime") Date endTime);

    /**
     * 获取各员工 删、流失的客户数 （软删除 因此要排除重复的 ）
     * @param appId
     * @param startTime
     * @param endTime
     * @param direction
     * @return
     */
    List<Bootmap> selectDeleteCustomerQuantityGroupByUser(@Param("appId") String appId,
                                                         @Param("startTime") Date startTime,
                                                         @Param("endTime") Date endTime,
                                                          @Param("direction") String direction
    );

    /**
     * Takes the same appId and time bounds as the method above, but has no direction parameter.
     */
    List<Bootmap> selectNetDeleteCustomerQuantityGroupByUser(@Param("appId") String appId,
                                                             @Param("startTime") Date startTime,
                                                             @Param("endTime") Date endTime
    );
}
