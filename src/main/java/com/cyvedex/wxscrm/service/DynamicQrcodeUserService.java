/*
 * Manages the employees assigned to dynamic QR codes. It can delete by code and list by codes in
 * sequence order. Three mapper join queries list the assignments joined with users, group chats or
 * departments.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wxscrm.domain.DynamicQrcodeUser;
import com.cyvedex.wxscrm.persistence.DynamicQrcodeUserMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DynamicQrcodeUserService extends BaseService<DynamicQrcodeUser> {
    
    @Autowired
    private DynamicQrcodeUserMapper mapper;
    
    @Override
    public CrudMapper<DynamicQrcodeUser> getMapper() {
        return mapper;
    }

    /**
     * Removes every assignment row of the given code and returns the number deleted.
     */
    public int deleteByDynamicQrcodeId(String dynamicQrcodeId) {
        return mapper.delete(JpaCriteria.builder().eq("dynamicQrcodeId", dynamicQrcodeId));
    }

    public List<DynamicQrcodeUser> selectListByDynamicQrcodeIds(List<String> dynamicQrcodeIdList) {
        // Results for all given codes come back together in ascending sequence order.
        return mapper.selectList(JpaCriteria.builder().in("dynamicQrcodeId", dynamicQrcodeIdList.toArray()).orderBy("sequence asc"));
    }

    public List<DynamicQrcodeUser> selectJoinListByDynamicQrcodeIds(List<String> dynamicQrcodeIdList) {
        return mapper.selectJoinListByDynamicQrcodeIds(dynamicQrcodeIdList);
    }

    public List<DynamicQrcodeUser> selectJoinListGroupChatByDynamicQrcodeIds(List<String> dynamicQrcodeIdList) {
        return mapper.selectJoinListGroupChatByDynamicQrcodeIds(dynamicQrcodeIdList);
    }

    public List<DynamicQrcodeUser> selectJoinListDeptByDynamicQrcodeIds(List<String> dynamicQrcodeIdList) {
        return mapper.selectJoinListDeptByDynamicQrcodeIds(dynamicQrcodeIdList);
    }
}
