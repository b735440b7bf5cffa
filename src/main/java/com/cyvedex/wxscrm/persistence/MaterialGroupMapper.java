/*
 * MyBatis mapper for MaterialGroup with inherited CRUD, a string-list lookup by account, a paged
 * read and two queries by material type.
 */
package com.cyvedex.wxscrm.persistence;

import com.simple.mybatis.MyBatisJpaMapper;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wxscrm.domain.MaterialGroup;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>Title: MaterialGroupMapper</p>
 */
@MyBatisJpaMapper
public interface MaterialGroupMapper extends CrudMapper<MaterialGroup> {

    List<String> getSysList(@Param("accountId") String accountId);

    List<MaterialGroup> pageByMaterialType(Page page);

    /**
     * 根据素材类型，统计分组信息
     * @return 分组信息集合
     */
    List<MaterialGroup> groupByMaterialType();

    /**
     * Returns MaterialGroup entities and takes four separately named string filters: appId,
     * accountId, materialType and type.
     */
    List<MaterialGroup> selectIds(@Param("appId") String appId,@Param("accountId")  String accountId, @Param("materialType") String materialType, @Param("type") String type);
}
