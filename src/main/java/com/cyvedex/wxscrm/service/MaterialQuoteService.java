/*
 * Manages the quote rows that list the content items under a material. deleteByMaterialId clears
 * them so that MaterialService.update can rewrite them. selectListByMaterialId loads them and
 * attaches each referenced Material.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.service.SingleContentService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.domain.MaterialQuote;
import com.cyvedex.wxscrm.persistence.MaterialQuoteMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MaterialQuoteService extends BaseService<MaterialQuote> {

    @Autowired
    private MaterialQuoteMapper mapper;

    @Autowired
    private MaterialService materialService;

    @Autowired
    private SingleContentService singleContentService;

    @Override
    public CrudMapper<MaterialQuote> getMapper() {
        return mapper;
    }

    /**
     * Returns the mapper's delete count, which is zero when the material has no quotes.
     */
    public int deleteByMaterialId(String materialId) {
        return mapper.delete(JpaCriteria
                .builder()
                .eq("materialId", materialId));
    }
    /**
     * Rows come back ordered by sortNum, descending. Each quote then costs one extra selectById on
     * its quoteId, so n quotes take n+1 queries.
     */
    public List<MaterialQuote> selectListByMaterialId(String id) {
        List<MaterialQuote> quotes = mapper.selectList(JpaCriteria
                .builder()
                .eq("materialId", id)
                .orderBy("sortNum desc")
        );
        for (MaterialQuote quote : quotes) {
            Material material = materialService.selectById(quote.getQuoteId());
            quote.setQuoteMaterial(material);
        }
        return quotes;
    }

}
