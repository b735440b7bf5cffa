package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.MaterialLink;

/**
 * <p>Title: MaterialLinkMapper</p>
 */
@MyBatisJpaMapper
public interface MaterialLinkMapper extends CrudMapper<MaterialLink> {

}
