/*
 * Declares the MyBatis mapper for SysAppUserVolume rows, adding nothing beyond CrudMapper's
 * inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.SysAppUserVolume;

@MyBatisJpaMapper
public interface SysAppUserVolumeMapper extends CrudMapper<SysAppUserVolume> {
}
