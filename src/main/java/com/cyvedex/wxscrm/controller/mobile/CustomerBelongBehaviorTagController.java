/*
 * Mobile endpoints that add behaviour-tag scores to a customer. One takes a speechcraft id, checks
 * that the speechcraft exists, and has the service score the customer for the current session
 * user. The other scores a single behaviour tag with a score the caller supplies. Both go through
 * CustomerBelongBehaviorTagService with the app from getAppId.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.Bootmap;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.CustomerBelongBehaviorTag;
import com.cyvedex.wxscrm.domain.Speechcraft;
import com.cyvedex.wxscrm.service.BusinessBelongBehaviorTagService;
import com.cyvedex.wxscrm.service.CustomerBelongBehaviorTagService;
import com.cyvedex.wxscrm.service.SpeechcraftService;

import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/customerBelongBehaviorTag")
public class CustomerBelongBehaviorTagController extends CrudController<CustomerBelongBehaviorTag> {
    @Autowired
    private CustomerBelongBehaviorTagService service;
    @Autowired
    private SpeechcraftService speechcraftService;
    @Autowired
    private BusinessBelongBehaviorTagService businessBelongBehaviorTagService;

    public CrudService<CustomerBelongBehaviorTag> getService() {
        return service;
    }

    /**
     * 用户选定某条话术时，按该话术为客户计算相应分值
     */
    @PostMapping(value = "/addScoreBySpeechcraftId")
    public RestResponse addScoreBySpeechcraftId(String customerId, String speechcraftId,
            HttpServletRequest request) {
        // The ids are checked and the speechcraft is loaded before the session lookup, so bad
        // input is rejected without needing a user.
        Shift.throwsIfBlank(customerId, "客户ID不能为空");
        Shift.throwsIfBlank(speechcraftId, "话术ID不能为空");
        Speechcraft speechcraft = speechcraftService.selectById(speechcraftId);
        Shift.throwsIfNull(speechcraft, "话术不存在");
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        // The speechcraft id goes into the business-id position of addScoreByBusinessId, and the
        // int it returns is sent back under the key result.
        int result = service.addScoreByBusinessId(customerId, wxUserId, speechcraftId, getAppId());
        return RestResponse.success(Bootmap.of().putVal("result", result));
    }
    
    @PostMapping(value = "/addScore")
    public RestResponse addScore(CustomerBelongBehaviorTag vo,HttpServletRequest request) {
    	Shift.throwsIfBlank(vo.getCustomerId(), "客户ID不能为空");
        Shift.throwsIfBlank(vo.getBehaviorTagId(), "行为标签ID不能为空");
	    // The service takes parallel lists of tag ids and scores, so the single tag and its score
	    // are wrapped as one-element lists where index 0 pairs them.
	    List<String> behaviorTagIdList = new LinkedList<>();
        List<Long> behaviorScoreList = new LinkedList<>();
        behaviorTagIdList.add(vo.getBehaviorTagId());
        behaviorScoreList.add(vo.getScore());
		// The service's int result is turned into the response by the inherited responseByRows.
		int result=service.addScore(behaviorTagIdList, behaviorScoreList, vo.getCustomerId(), vo.getBusinessId(),getAppId());
    	return responseByRows(result);
    }
    
}
