/*
 * Declares the MyBatis mapper for SpeechcraftBelongGroup rows, adding nothing beyond CrudMapper's
 * inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.SpeechcraftBelongGroup;

@MyBatisJpaMapper
public interface SpeechcraftBelongGroupMapper extends CrudMapper<SpeechcraftBelongGroup> {

}
