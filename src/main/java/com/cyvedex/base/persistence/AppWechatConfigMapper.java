/*
 * Mapper for app_wechat_config rows; it adds no methods to those of CrudMapper.
 */
package com.cyvedex.base.persistence;

import com.cyvedex.base.domain.AppWechatConfig;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface AppWechatConfigMapper extends CrudMapper<AppWechatConfig> {
}
