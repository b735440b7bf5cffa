/*
 * MyBatis mapper for GroupMessageSendResult with inherited CRUD and one lookup by message id and
 * customer ids.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.GroupMessageSendResult;

import java.util.List;

import org.apache.ibatis.annotations.Param;

@MyBatisJpaMapper
public interface GroupMessageSendResultMapper extends CrudMapper<GroupMessageSendResult> {
    
    /**
     * The customerIds argument is bound as customerIdList, so that is the key the statement sees.
     */
    List<GroupMessageSendResult> selectListByMessageIdAndCusomerIdList(@Param("messageId") String messageId, @Param("customerIdList") List<String> customerIds);
}
