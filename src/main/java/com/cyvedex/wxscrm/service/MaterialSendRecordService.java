/*
 * Exposes grouped send-record figures per material through MaterialSendRecordMapper queries, on
 * top of the BaseService CRUD operations.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.MaterialSendRecord;
import com.cyvedex.wxscrm.persistence.MaterialSendRecordMapper;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class MaterialSendRecordService extends BaseService<MaterialSendRecord>{
    @Autowired
    private MaterialSendRecordMapper mapper;

    @Override
    public CrudMapper<MaterialSendRecord> getMapper(){
        return mapper;
    }

    /**
     * Passes the id list to the mapper's grouped query unchanged and returns its rows.
     */
    public List<MaterialSendRecord>  groupByMaterialIdList(List<String> list){
        return mapper.groupByMaterialIdList(list);
    }

    /**
     * A null result from the mapper becomes 0, so callers always get a primitive long.
     */
    public long groupByMaterialId(String materialId){
        Long result = mapper.groupByMaterialId(materialId);
        return Optional.ofNullable(result).orElse(0L);
    }

}
