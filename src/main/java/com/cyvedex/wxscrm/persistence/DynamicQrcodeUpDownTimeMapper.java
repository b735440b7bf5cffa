package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.DynamicQrcodeUpDownTime;

/**
 * 活码 - 添加客户上下时间关系表
 *
 */
@MyBatisJpaMapper
public interface DynamicQrcodeUpDownTimeMapper extends CrudMapper<DynamicQrcodeUpDownTime> {

}
