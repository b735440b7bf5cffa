package com.cyvedex.wxscrm.service.sop;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.wxscrm.domain.sop.SopMission;
import com.cyvedex.wxscrm.enums.SopMissionStatus;
import com.cyvedex.wxscrm.enums.SopMissionType;
import com.cyvedex.wxscrm.persistence.sop.SopMissionMapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Handles SOP missions through the generic CRUD service: it offers a lookup of one mission limited
 * to its member, and a per-type count of a member's ongoing missions.
 */
@Service
public class SopMissionService extends CrudService<SopMission> {
    @Autowired
    private SopMissionMapper mapper;

    @Override
    public CrudMapper<SopMission> getMapper() {
        return mapper;
    }

    /**
     * Filtering on wxUserId as well means another member's mission id finds no row.
     */
    public SopMission selectByIdAndWxUserId(String id, String wxUserId) {
        JpaCriteria criteria = JpaCriteria.builder().eq("id", id).eq("wxUserId", wxUserId);
        return mapper.select(criteria);
    }

    /**
     * The returned map has a key for every SopMissionType, whether or not the member has missions
     * of that type.
     */
    public Map<String, Integer> countOngoingMissionGroupByType(String wxUserId) {
        String status = SopMissionStatus.ONGOING.value();
        List<Bootmap> list = mapper.countMissionGroupByType(wxUserId, status);
        Map<String, Integer> map = new HashMap<>();
        if (Checker.listNotEmpty(list)) {
            for (Bootmap bootmap : list) {
                // A row without a quantity counts as 0. If the query returns only type A with
                // quantity 2, the map holds A=2 and 0 for every other type after the loop below.
                map.put(bootmap.getString("type"), bootmap.getInteger("quantity", 0));
            }
        }
        // 确保每种任务类型都存在，没有任务时数量为0
        SopMissionType[] allMissionTypeEnums = SopMissionType.values();
        for (SopMissionType sopMissionTypeEnum: allMissionTypeEnums) {
            String type = sopMissionTypeEnum.value();
            if (!map.containsKey(type)) {
                map.put(type, 0);
            }
        }
        return map;
    }
}
