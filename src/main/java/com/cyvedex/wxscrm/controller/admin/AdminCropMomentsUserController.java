/*
 * Admin endpoints that list the current app's moments members and replace that membership. An
 * update parses a comma-separated id list and checks that every id is a user of this app. It then
 * stores the new set through CropMomentsUserService and, after that, asks CropMomentsTask to
 * refresh the moments attribute of the company's external contacts.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.exception.WegoException;
import com.cyvedex.util.Checker;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.validation.constraints.NotBlankOrLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.model.response.CropMomentsUserResponse;
import com.cyvedex.wxscrm.service.CropMomentsUserService;
import com.cyvedex.wxscrm.task.CropMomentsTask;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 企业朋友圈成员接口
 */
@Validated
@RestController
public class AdminCropMomentsUserController extends SimpleController {
	@Autowired
	private CropMomentsUserService service;
	@Autowired
	private WxCropUserService userService;
	@Autowired
	private CropMomentsTask momentsTask;
	
    @GetMapping("/api/admin/v1/moments-user/list")
    public RestResponse selectList() {
    	// The full list for the app is returned without paging.
    	List<CropMomentsUserResponse> list = service.selectListByAppId(super.getAppId());
        return RestResponse.success(list);
    }
    
    @PostMapping("/api/admin/v1/moments-user/update")
    public RestResponse update(@NotBlankOrLength(max = 4096, message = "成员非法")
    @RequestParam(name = "userId", required = false) String userIdArrayString) {
    	try {
	    	// A null or blank parameter gives an empty array. The split does not trim, so "a, b"
	    	// yields the ids "a" and " b".
	    	String[] userIdArray = (userIdArrayString == null || userIdArrayString.trim().isEmpty())
	    			? new String[0] : userIdArrayString.split(",");
	    	String appId = super.getAppId();
	    	// With no ids the query is skipped and an empty list is passed on, so an empty
	    	// submission passes the count check.
	    	List<WxCropUser> userDbList = userIdArray.length == 0 ? new ArrayList<>() : userService.selectList(
	    			JpaCriteria.builder().eq("appId", appId).in("id", userIdArray));
	    	// The count check rejects unknown ids, ids of other apps and duplicates. For example,
	    	// "u1,u1" has two entries but the IN query returns one row, so 1 against 2 fails.
	    	Checker.checkCondition(!IntegerUtil.equals(userDbList.size(), userIdArray.length), "成员非法");
	    	
	    	service.refreshByUserList(userDbList, appId);
	    	//刷新企业好友的动态圈自定义属性
	    	momentsTask.updateMomentsExternalAttrWhenUserChanged(appId);
	        return RestResponse.success("设置成功");
    	}catch (WegoException e) {
    		return RestResponse.exception(e);
    	}
    }
}
