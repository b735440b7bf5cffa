/*
 * Reads the records that link customers to dynamic QR codes. One method finds the single record
 * for an employee, external user and code; the other turns the mapper's grouped quantity rows into
 * an id-to-quantity map.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Checker;
import com.cyvedex.wxscrm.domain.DynamicQrcodeCustomer;
import com.cyvedex.wxscrm.model.interfaces.HasDynamicQrcodeId;
import com.cyvedex.wxscrm.persistence.DynamicQrcodeCustomerMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DynamicQrcodeCustomerService extends BaseService<DynamicQrcodeCustomer> {
    
    @Autowired
    private DynamicQrcodeCustomerMapper mapper;
    
    @Override
    public CrudMapper<DynamicQrcodeCustomer> getMapper() {
        return mapper;
    }

    /**
     * Matches only when employee id, external user id and QR code id are all equal.
     */
    public DynamicQrcodeCustomer selectByUserCustDynamicQrcodeId(String userId, String externalUserId, String dynamicQrcodeId) {
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("userId", userId)
                .eq("externalUserId", externalUserId)
                .eq("dynamicQrcodeId", dynamicQrcodeId);

        return mapper.select(criteria);
    }

    /**
     * 统计客户数量，返回 id 与数量的映射
     */
    public Map<String, Integer> sumQuantityGroupByCustomer(List<? extends HasDynamicQrcodeId> dynamicQrcodeIdList) {
        Map<String, Integer> quantityMap = new HashMap<>();
        List<Bootmap> list = mapper.sumQuantityGroupByCustomer(dynamicQrcodeIdList);

        if(Checker.listNotEmpty(list)) {
            for(Bootmap bootmap : list) {
                quantityMap.put(bootmap.getString("id"), bootmap.getInteger("quantity", 1));
            }
        }

        return quantityMap;
    }
}
