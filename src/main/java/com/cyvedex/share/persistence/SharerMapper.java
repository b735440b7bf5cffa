/*
 * Mapper for Sharer rows; it declares nothing beyond what CrudMapper gives.
 */
package com.cyvedex.share.persistence;

import com.cyvedex.share.domain.Sharer;
import com.cyvedex.persistence.CrudMapper;
import com.simple.mybatis.MyBatisJpaMapper;

@MyBatisJpaMapper
public interface SharerMapper extends CrudMapper<Sharer> {
}
