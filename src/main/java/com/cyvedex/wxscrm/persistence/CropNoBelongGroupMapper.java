/*
 * Adds a paged CropNoResponse read and a batch group lookup, keyed by a list of cropNo ids, to the
 * CrudMapper operations for CropNoBelongGroup.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.CropNoBelongGroup;
import com.cyvedex.wxscrm.model.response.CropNoGroupResponse;
import com.cyvedex.wxscrm.model.response.CropNoResponse;

import java.util.List;

@MyBatisJpaMapper
public interface CropNoBelongGroupMapper extends CrudMapper<CropNoBelongGroup> {
  
  List<CropNoResponse> pageCropNo(Page page);
  
  List<CropNoGroupResponse> selectListGroupByCropNoIdList(List<String> cropNoIdList);
}
