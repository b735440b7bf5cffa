/*
 * RollingLottery data access that relies entirely on the operations inherited from CrudMapper.
 */
package com.cyvedex.member.persistence;

import com.cyvedex.member.domain.RollingLottery;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface RollingLotteryMapper extends CrudMapper<RollingLottery> {
}
