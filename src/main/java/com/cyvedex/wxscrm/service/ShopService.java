/*
 * Exposes the shop table through its mapper for the shared base-service operations and adds a
 * lookup of several shops by id.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.Shop;
import com.cyvedex.wxscrm.persistence.ShopMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ShopService extends BaseService<Shop>{

    @Autowired
    private ShopMapper shopMapper;


    @Override
    public CrudMapper<Shop> getMapper() {
        return shopMapper;
    }

    /**
     * Builds a single IN query over the given ids, and the list must not be null because toArray
     * is called on it.
     */
    public List<Shop> selectListByIds(List<String> idList){
        JpaCriteria criteria = JpaCriteria.builder().in("id", idList.toArray());
        return shopMapper.selectList(criteria);
    }

}
