/*
 * Resolves the rule-user rows linked to recovery rules into a list of user ids. getUserIds reads
 * two kinds of row. For type 0 rows, the stored userId is matched against the corporate user's id
 * and replaced by that user's userId. For type 1 rows, the ids are expanded through the high-seas
 * pool customer service. selectByRelationId is a plain pass-through to the mapper.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.RecoveryRuleUser;
import com.cyvedex.wxscrm.persistence.RecoveryRuleUserMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RecoveryRuleUserService extends BaseService<RecoveryRuleUser> {
    @Autowired
    private RecoveryRuleUserMapper mapper;
    @Autowired
    private HighSeasPoolCustomerService poolCustomerService;
    @Autowired
    private WxCropUserService userService;

    @Override
    public CrudMapper<RecoveryRuleUser> getMapper() {
        return mapper;
    }

    /**
     * Example: type 0 yields ["a"], which maps to ["u1"], and type 1 expands to ["u1","u2"], so
     * the result is ["u1","u2"]. With no rows of either type, the result is whatever the first
     * query returned, which may be null or empty.
     */
    public List<String> getUserIds(List<String> relationIds) {
        List<String> ids = super.selectList(JpaCriteria.builder()
                .select("userId")
                .eq("type", 0)
                .in("relationId", relationIds.toArray()), String.class);
        // The second lookup runs only when type 0 rows exist, and its result replaces the raw ids.
        if(ids != null && ids.size() > 0){
            ids = userService.selectList(JpaCriteria.builder()
                    .select("userId")
                    .in("id", ids.toArray()),String.class);
        }

        List<String> deptUserIds = super.selectList(JpaCriteria.builder()
                .select("userId")
                .eq("type", 1)
                .in("relationId", relationIds.toArray()), String.class);
        // Type 1 results are merged with the type 0 ids, if any. Only the merged
        // list is deduplicated.
        if(deptUserIds != null && deptUserIds.size() > 0){
            List<String> userIds = poolCustomerService.getUserIds(deptUserIds);
            // The ids are copied into a new list before addAll, so the list returned by selectList
            // is never modified; a null becomes an empty list.
            ids = ids == null ? new ArrayList<>() : new ArrayList<>(ids);
            ids.addAll(userIds);
            ids = ids.stream().distinct().collect(Collectors.toList());
        }
        return  ids;
    }

    public List<RecoveryRuleUser> selectByRelationId(String relationId){
        // Delegates directly to the mapper's relationId query.
        return mapper.selectByRelationId(relationId);
    }
}
