/*
 * Lists the app's members with their business-card status and updates which members are used for
 * cards. The list endpoint completes relative avatar paths with their storage host and sorts
 * default members first, then members holding a card. The update endpoint takes comma-separated
 * member ids and requires every one to belong to the app. It passes those members to the service's
 * refresh, then starts the task that refreshes the mini program attribute for the app.
 */
package com.cyvedex.wxscrm.controller.admin.businesscard;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.service.StorableService;
import com.cyvedex.exception.WegoException;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;
import com.cyvedex.wxscrm.model.response.CropBusinessCardUserResponse;
import com.cyvedex.wxscrm.service.CropBusinessCardUserService;
import com.cyvedex.wxscrm.task.CropBusinessCardTask;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminCropBusinessCardUserController extends SimpleController {

    @Autowired
    private CropBusinessCardUserService service;
    
    @Autowired
    private WxCropUserMapper userMapper;
    
    @Autowired
    private StorableService storableService;
    
    @Autowired
    private CropBusinessCardTask businessCardTask;
    
    @GetMapping("/api/admin/v1/business-card-user/list")
    public RestResponse selectList() {
    	List<CropBusinessCardUserResponse> list = service.selectListByAppId(super.getAppId());
    	
    	// After assembleHost, each row's host is prefixed to a relative avatar; avatars already
    	// starting with http are kept.
    	storableService.assembleHost(list);
    	for(CropBusinessCardUserResponse e : list) {
    		String avatar = e.getAvatar();
    		if(StringUtil.isNotBlank(avatar) && !avatar.startsWith("http")) {
    			e.setAvatar(e.getHost() + e.getAvatar());
    		}
    	}
    	
    	// 默认成员在前，其次是已有名片的成员
    	Collections.sort(list, new Comparator<CropBusinessCardUserResponse>() {
			// Collections.sort is stable, so rows equal on both keys keep the order the service
			// returned them in.
			@Override
			public int compare(CropBusinessCardUserResponse o1, CropBusinessCardUserResponse o2) {
				boolean isDefault1 = Checker.isTruthy(o1.getIsDefault());
				boolean isDefault2 = Checker.isTruthy(o2.getIsDefault());
				if(isDefault1 != isDefault2) {
					return isDefault1 ? -1 : 1;
				}
				boolean hasCard1 = StringUtil.isNotBlank(o1.getBusinessCardId());
				boolean hasCard2 = StringUtil.isNotBlank(o2.getBusinessCardId());
				if(hasCard1 != hasCard2) {
					return hasCard1 ? -1 : 1;
				}
				return 0;
			}
		});
    	return RestResponse.success(list);
    }
    
    @PostMapping("/api/admin/v1/business-card-user/update")
    public RestResponse update(@NotBlankAndLength(max=4096, message="成员非法") @RequestParam(name="userId", required=false) String userIdArrayString) {
    	try {
	    	// String.split drops trailing empty entries, so "a,b," counts two ids, while "a,,b"
	    	// keeps an empty id that matches no row.
	    	String[] userIdArray = userIdArrayString.split(",");
	    	String appId = super.getAppId();
	    	List<WxCropUser> userDbList = userMapper.selectList(JpaCriteria.builder()
	    			.eq("appId", appId)
	    			.in("id", userIdArray));
	    		
	    	// Row count must equal the number of ids: an unknown id, one from another app, or a
	    	// repeat such as "a,b,a" (three ids, at most two rows) is rejected.
	    	Checker.checkCondition(!IntegerUtil.equals(userDbList.size(), userIdArray.length), "成员非法");
	    	
	    	service.refreshByUserList(userDbList);
	    	businessCardTask.updateBusinessCardWeappExternalAttrWhenUserChanged(appId);	// 名片小程序
    	}catch (WegoException e) {
    		// A WegoException from the block becomes an error response, so the task is not started
    		// when the check or refresh fails.
    		return RestResponse.exception(e);
    	}
    	return RestResponse.success("设置成功");
    }
}
