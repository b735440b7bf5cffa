/*
 * Declares the MyBatis mapper for UserMessageNoticeConfig rows, adding nothing beyond CrudMapper's
 * inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.UserMessageNoticeConfig;

@MyBatisJpaMapper
public interface UserMessageNoticeConfigMapper extends CrudMapper<UserMessageNoticeConfig> {
}
