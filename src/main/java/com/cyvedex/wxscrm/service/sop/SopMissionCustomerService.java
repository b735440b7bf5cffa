/*
 * Holds the persistence logic for customers attached to SOP missions, built on the generic CRUD
 * service with its mapper plus the mission mapper. It offers lookups by mission and by id together
 * with member. finish marks one customer finished and then closes the parent mission once none of
 * that mission's customers is still ongoing.
 */
package com.cyvedex.wxscrm.service.sop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.wxscrm.domain.sop.SopMission;
import com.cyvedex.wxscrm.domain.sop.SopMissionCustomer;
import com.cyvedex.wxscrm.enums.SopMissionStatus;
import com.cyvedex.wxscrm.persistence.sop.SopMissionCustomerMapper;
import com.cyvedex.wxscrm.persistence.sop.SopMissionMapper;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SopMissionCustomerService extends CrudService<SopMissionCustomer> {
    @Autowired
    private SopMissionCustomerMapper mapper;
    @Autowired
    private SopMissionMapper missionMapper;

    @Override
    public CrudMapper<SopMissionCustomer> getMapper() {
        return mapper;
    }

    public List<SopMissionCustomer> selectListBySopMissionId(String sopMissionId) {
        JpaCriteria criteria = JpaCriteria.builder().eq("sopMissionId", sopMissionId);
        return mapper.selectList(criteria);
    }

    /**
     * Adding wxUserId to the filter means a member cannot load a mission customer that belongs to
     * another member's mission; such a lookup finds no row.
     */
    public SopMissionCustomer selectByIdAndWxUserId(String id, String wxUserId) {
        JpaCriteria criteria = JpaCriteria.builder().eq("id", id).eq("wxUserId", wxUserId);
        return mapper.select(criteria);
    }

    /**
     * Only the status column changes, through a selective update on the id. The passed object must
     * carry sopMissionId, because that id drives the mission check below.
     */
    public void finish(SopMissionCustomer missionCustomerDb) {
        SopMissionCustomer param = new SopMissionCustomer();
        param.setId(missionCustomerDb.getId());
        param.setStatus(SopMissionStatus.FINISHED.value());
        this.updateSelective(param);
        String missionId = missionCustomerDb.getSopMissionId();

        // 如果结束了所有用户，则结束sop任务
        int count = mapper.selectCount(JpaCriteria.builder().eq("sopMissionId", missionId).eq("status", SopMissionStatus.ONGOING.value()));
        // The count is taken after the update, so the customer just finished is excluded. For
        // example, if a mission has three customers and two are already finished, finishing the
        // third gives a count of 0, and the mission is marked finished with the current time.
        // Calling this again on an already finished customer sets the finish time again.
        if (IntegerUtil.equals(count, 0)) {
            SopMission missionParam = new SopMission();
            missionParam.setId(missionId);
            missionParam.setFinishTime(new Date());
            missionParam.setStatus(SopMissionStatus.FINISHED.value());
            missionMapper.updateSelective(missionParam);
        }
    }
}
