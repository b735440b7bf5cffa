/*
 * Stores and reads the materials attached to dynamic QR codes. saveList fills in media ids before
 * a batch insert; the remaining methods look up by state id, delete by code, or list by codes
 * ordered by sequence.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.DynamicQrcodeMaterial;
import com.cyvedex.wxscrm.enums.MaterialType;
import com.cyvedex.wxscrm.persistence.DynamicQrcodeMaterialMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DynamicQrcodeMaterialService extends BaseService<DynamicQrcodeMaterial> implements IMaterialService<DynamicQrcodeMaterial> {
    
    @Autowired
    private DynamicQrcodeMaterialMapper mapper;
    
    @Override
    public CrudMapper<DynamicQrcodeMaterial> getMapper() {
        return mapper;
    }

    /**
     * Materials of type ROLLING_LOTTERY keep their media id as given; every other material gets
     * one from getMediaId before the batch insert. A null list skips the loop but is still passed
     * to insertBatch. Returns the insert count.
     */
    public int saveList(List<DynamicQrcodeMaterial> list) {
        if(list != null) {
            for(DynamicQrcodeMaterial a : list) {
                boolean needGetMediaId = true;

                if(StringUtil.equals(a.getType(), MaterialType.ROLLING_LOTTERY.value())) {
                    needGetMediaId = false;
                }

                if(needGetMediaId) {
                    a.setMediaId(getMediaId(a));
                }
            }
        }

        return super.insertBatch(list);
    }

    public DynamicQrcodeMaterial selectByStateId(String stateId) {
        return mapper.selectByStateId(stateId);
    }

    public int deleteByDynamicQrcodeId(String dynamicQrcodeId) {
        return mapper.delete(JpaCriteria.builder().eq("dynamicQrcodeId", dynamicQrcodeId));
    }

    /**
     * Results for all given codes come back together in ascending sequence order.
     */
    public List<DynamicQrcodeMaterial> selectListByDynamicQrcodeIds(List<String> dynamicQrcodeIdList) {
        return mapper.selectList(JpaCriteria.builder().in("dynamicQrcodeId", dynamicQrcodeIdList.toArray()).orderBy("sequence asc"));
    }
}
