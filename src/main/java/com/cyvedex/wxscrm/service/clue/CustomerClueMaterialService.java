/*
 * Pages through one app's single-content image-text materials, together with their clue
 * statistics. selectMaterialPageWithData writes the filter values into the Page, which doubles as
 * the query's parameter map, and passes it to a mapper query returning response rows.
 */
package com.cyvedex.wxscrm.service.clue;

import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.enums.MaterialMark;
import com.cyvedex.wxscrm.enums.MaterialType;
import com.cyvedex.wxscrm.model.response.clue.CustomerClueMaterialListResponse;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueMaterialMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerClueMaterialService extends CrudService<Material> {

    @Autowired
    private CustomerClueMaterialMapper mapper;

    @Override
    public CrudMapper<Material> getMapper() {
        return mapper;
    }

    /**
     * 获取素材列表分页，同时还返回数据信息
     *
     * @param name  素材名称
     * @param appId 应用ID
     * @param page  分页实体
     * @return 素材列表，包含数据信息
     */
    public List<CustomerClueMaterialListResponse> selectMaterialPageWithData(String name, String appId, Page page) {
        // A blank or null name adds no name filter. Otherwise the name is wrapped in % wildcards,
        // so "promo" becomes "%promo%".
        if (StringUtil.isNotBlank(name)) {
            page.put("name", "%" + name + "%");
        }
        // These keys are read by the mapper query, so their names must match its parameters.
        page.put("appId", appId);
        page.put("type", MaterialType.IMAGE_TEXT.value());
        page.put("mark", MaterialMark.SINGLE_CONTENT.value());
        return mapper.selectMaterialPageWithData(page);
    }
}
