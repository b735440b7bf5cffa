/*
 * MyBatis mapper in the clue package that is typed to Material, so its CrudMapper operations act
 * on Material and not on a clue entity; it adds one Page query that returns
 * CustomerClueMaterialListResponse rows.
 */
package com.cyvedex.wxscrm.persistence.clue;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.model.response.clue.CustomerClueMaterialListResponse;

import java.util.List;

@MyBatisJpaMapper
public interface CustomerClueMaterialMapper extends CrudMapper<Material> {
	
	List<CustomerClueMaterialListResponse> selectMaterialPageWithData(Page page);
}
