/*
 * Maps MaterialSendRecord rows and adds two grouped queries by material id, one for a list of ids
 * and one for a single id.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.MaterialSendRecord;

import java.util.List;

@MyBatisJpaMapper
public interface MaterialSendRecordMapper extends CrudMapper<MaterialSendRecord> {

    List<MaterialSendRecord> groupByMaterialIdList(List<String> list);

    /**
     * The boxed Long is null when the statement yields no row.
     */
    Long groupByMaterialId(String materialId);

}
