/*
 * Assigns corp departments to a store by writing storeId onto the department rows in a single
 * update through the department mapper.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.wx.domain.crop.WxCropDept;
import com.cyvedex.wx.persistence.crop.WxCropDeptMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CropDeptStoreService extends CrudService<WxCropDept> {

    @Autowired
    private WxCropDeptMapper wxCropDeptMapper;

    @Override
    public CrudMapper<WxCropDept> getMapper() {
        // Returns the department mapper through a raw cast so that CrudService operates on
        // WxCropDept rows.
        return (CrudMapper) wxCropDeptMapper;
    }

    @Transactional
    public int add(String storeId, List<String> deptIdList) {
        JpaCriteria criteria = JpaCriteria.builder()
            .set("storeId", storeId)
            .in("id", deptIdList.toArray());
        return wxCropDeptMapper.updateSelective(criteria);
    }
}
