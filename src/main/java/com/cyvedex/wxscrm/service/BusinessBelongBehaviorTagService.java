/*
 * Manages the link rows that attach behavior tags to a business record, read and removed by
 * businessId through BaseService and the link mapper.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.wx.persistence.crop.WxCropCustomerMapper;
import com.cyvedex.wxscrm.domain.BusinessBelongBehaviorTag;
import com.cyvedex.wxscrm.persistence.BusinessBelongBehaviorTagMapper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BusinessBelongBehaviorTagService extends BaseService<BusinessBelongBehaviorTag> {

    private static final Logger log = LoggerFactory.getLogger(BusinessBelongBehaviorTagService.class);

    @Autowired
    private BusinessBelongBehaviorTagMapper mapper;

    @Autowired
    private WxCropCustomerMapper wxCropCustomerMapper;

    @Autowired
    private BehaviorTagService behaviorTagService;

    @Override
    public CrudMapper<BusinessBelongBehaviorTag> getMapper() {
        return mapper;
    }

    /**
     * Returns every link row for the business; no isDeleted filter is applied.
     */
    public List<BusinessBelongBehaviorTag> selectListByBusinessId(String businessId){
        return this.selectList(JpaCriteria.builder().eq("businessId",businessId));
    }

    /**
     * Removes the link rows through mapper.delete rather than setting the isDeleted flag the tag
     * services use, and returns the mapper's int result.
     */
    public int deleteByBusinessId(String businessId){
        return mapper.delete(JpaCriteria.builder().eq("businessId",businessId));
    }

}
