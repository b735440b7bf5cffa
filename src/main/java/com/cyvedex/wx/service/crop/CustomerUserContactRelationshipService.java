package com.cyvedex.wx.service.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.CustomerUserContactRelationship;
import com.cyvedex.wx.persistence.crop.CustomerUserContactRelationshipMapper;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

import java.util.Date;
import java.util.List;

/** Which member is in contact with which customer (external id), and since/until when. */
@Service
public class CustomerUserContactRelationshipService extends BaseService<CustomerUserContactRelationship> {

    @Autowired
    private CustomerUserContactRelationshipMapper mapper;

    @Override
    public CrudMapper<CustomerUserContactRelationship> getMapper() {
        return mapper;
    }

    /** Records that the member and the customer are in contact, unless they are already. */
    @Async
    public synchronized void saveRelationshipAsync(String appId, String wxUserId, String externalUserId) {
        if (mapper.selectCount(JpaCriteria.builder().eq("appId", appId).eq("wxUserId", wxUserId)
                .eq("wxCustomerId", externalUserId).eq("isDeleted", false)) > 0) {
            return;
        }
        Date now = new Date();
        CustomerUserContactRelationship relationship = new CustomerUserContactRelationship();
        relationship.setId(GuidGenerator.generate());
        relationship.setAppId(appId);
        relationship.setWxUserId(wxUserId);
        relationship.setWxCustomerId(externalUserId);
        relationship.setCreateTime(now);
        relationship.setUpdateTime(now);
        relationship.setIsDeleted(false);
        mapper.insert(relationship);
    }

    /** Records that the member and the customer are no longer in contact. */
    @Async
    public void deleteRelationshipAsync(String appId, String wxUserId, String externalUserId) {
        Date now = new Date();
        mapper.updateSelective(JpaCriteria.builder().set("isDeleted", true).set("deleteTime", now).set("updateTime", now)
                .eq("appId", appId).eq("wxUserId", wxUserId).eq("wxCustomerId", externalUserId).eq("isDeleted", false));
    }

    public int insertByFollowUser() {
        return mapper.insertByFollowUser();
    }

    /** Rows {wxUserId, quantity}: customers each member is still in contact with, made before the time. */
    public List<Bootmap> selectNotDeleteCustomerQuantityGroupByUser(String appId, Date time) {
        return mapper.countCustomerGroupByUser(appId, false, time);
    }

    /** Rows {wxUserId, quantity}: customers each member was in contact with at the time, lost after it. */
    public List<Bootmap> selectDeletedCustomerQuantityGroupByUser(String appId, Date time) {
        return mapper.countCustomerGroupByUser(appId, true, time);
    }
}
