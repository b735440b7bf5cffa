/*
 * Adds one paged read that returns CropNoResponse rows to the CrudMapper operations for CropNo.
 * Its only argument is the Page object.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropNo;
import com.cyvedex.wxscrm.model.response.CropNoResponse;

import java.util.List;

@MyBatisJpaMapper
public interface CropNoMapper extends CrudMapper<CropNo> {
	List<CropNoResponse> page(Page page);
}
