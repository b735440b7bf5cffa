/*
 * Saves a customer's behavior tag and personal tag in one call. It does this by passing the work
 * to the two belong-tag services in a fixed order, and it has no mapper of its own.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.Shift;
import com.cyvedex.wx.service.crop.WxCropCustomerBelongTagService;
import com.cyvedex.wxscrm.domain.PersonalTag;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerPersonalTagService extends BaseService<PersonalTag>{

    @Autowired
    private WxCropCustomerBelongTagService wxCropCustomerBelongTagService;

    @Autowired
    private CustomerBelongBehaviorTagService customerBelongBehaviorTagService;

    @Autowired
    private CustomerBelongPersonalTagService customerBelongPersonalTagService;

    @Override
    public CrudMapper<PersonalTag> getMapper() {
        return null;
    }

    public void saveAndRefresh(String customerId, String userId, String wxUserId, String behaviorTagId, String personalTagId) {
        // A blank customerId is rejected before either tag service is called. The behavior tag is
        // saved and refreshed first, then the personal tag is saved.
        Shift.throwsIfBlank(customerId, "客戶ID不能为空");
        customerBelongBehaviorTagService.saveAndRefresh(customerId, behaviorTagId, wxUserId);
        customerBelongPersonalTagService.save(customerId, userId, personalTagId);
    }
}
