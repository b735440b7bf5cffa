/*
 * Declares the MyBatis mapper for MessageSendTask rows, with only CrudMapper's inherited
 * operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.MessageSendTask;

@MyBatisJpaMapper
public interface MessageSendTaskMapper extends CrudMapper<MessageSendTask> {
}
