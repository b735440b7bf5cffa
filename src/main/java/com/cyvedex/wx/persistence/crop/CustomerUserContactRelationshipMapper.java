package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.CustomerUserContactRelationship;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.MyBatisJpaMapper;
import org.apache.ibatis.annotations.Param;

import java.util.Date;
import java.util.List;

@MyBatisJpaMapper
public interface CustomerUserContactRelationshipMapper extends CrudMapper<CustomerUserContactRelationship> {

    /** Rows {wxUserId, quantity}: distinct customers per member in contact before the time, deleted or not as asked. */
    List<Bootmap> countCustomerGroupByUser(@Param("appId") String appId, @Param("isDeleted") boolean isDeleted,
                                           @Param("time") Date time);

    /** Adds a relation for every present follow relation that has none; the number added. */
    int insertByFollowUser();
}
