/*
 * Declares the MyBatis mapper for MomentsUploadContent rows, adding nothing beyond CrudMapper's
 * inherited operations.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.MomentsUploadContent;

@MyBatisJpaMapper
public interface MomentsUploadContentMapper extends CrudMapper<MomentsUploadContent> {
}
