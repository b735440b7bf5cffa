/*
 * Keeps per-material clue statistics in rows that share the material's id. initIfNotExist creates
 * a zeroed row on first use. clearTodayVisitQuantity resets the daily visit counter.
 */
package com.cyvedex.wxscrm.service.clue;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wxscrm.domain.clue.CustomerClueMaterialData;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueMaterialDataMapper;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerClueMaterialDataService extends CrudService<CustomerClueMaterialData> {

    @Autowired
    private CustomerClueMaterialDataMapper mapper;

    @Override
    public CrudMapper<CustomerClueMaterialData> getMapper() {
        return mapper;
    }

    /**
     * 对应素材数据存在时返回，否则新建
     * @param materialId  素材ID
     * @param appId 应用ID
     * @return 素材数据
     */
    public CustomerClueMaterialData initIfNotExist(String materialId, String appId) {
        // The statistics row uses the material id as its own id, so the lookup is by materialId.
        CustomerClueMaterialData materialData = mapper.selectById(materialId);
        // When no row exists, a new one is inserted with all five counters at zero, and that same
        // object is returned.
        if (materialData == null) {
            materialData = new CustomerClueMaterialData();
            materialData.setAppId(appId);
            materialData.setCustomerClueQuantity(0);
            materialData.setCustomerQuantity(0);
            materialData.setId(materialId);
            materialData.setShareQuantity(0);
            materialData.setTodayVisitQuantity(0);
            materialData.setVisitQuantity(0);
            mapper.insert(materialData);
        }
        return materialData;
    }

    /**
     * 清空今日访问量
     */
    public void clearTodayVisitQuantity() {
        // The criteria carries only the set clause and no condition, so the reset is not limited
        // to any app or material.
        JpaCriteria criteria = JpaCriteria.builder()
                .set("todayVisitQuantity", 0);
        mapper.updateSelective(criteria);
    }
}
