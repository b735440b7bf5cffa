/*
 * Mapper for ShareOpenIdChain rows; it takes all its operations from CrudMapper and adds none.
 */
package com.cyvedex.share.persistence;

import com.cyvedex.share.domain.ShareOpenIdChain;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface ShareOpenIdChainMapper extends CrudMapper<ShareOpenIdChain> {
}
