package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCustomerGrowth;
import com.simple.mybatis.MyBatisJpaMapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@MyBatisJpaMapper
public interface WxCustomerGrowthMapper extends CrudMapper<WxCustomerGrowth> {

    /** total, add, deleted and request of the day, counted from the contact and add records. */
    WxCustomerGrowth queryByDay(@Param("day") String day, @Param("appId") String appId);

    List<WxCustomerGrowth> selectListByDayAndUserIdList(@Param("startDay") String startDay, @Param("endDay") String endDay,
                                                        @Param("appId") String appId, @Param("wxUserIdList") List<String> wxUserIdList);
}
