/*
 * Manages the business-card mini program app record kept per app among its corp app rows, tagged
 * by a fixed mark. Insert refuses a second record or a reused agent id, copies the corp id from
 * the app's row under agent id "-1", and stores name, secret and agent id. Update only edits the
 * record that get would return, keeping agent ids unique. Delete removes every row of the app
 * carrying the mark.
 */
package com.cyvedex.wxscrm.controller.admin.businesscard;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.validation.constraints.PositiveInteger;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wxscrm.service.CropBusinessCardService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminCropBusinessCardWeAppController extends SimpleController {

    @Autowired
    private CropAppService cropAppService;
    
    @Autowired
    private CropBusinessCardService businessCardService;
    
    /**
     * Tags the business-card app row; insert writes it and delete matches on it.
     */
    private String cropAppMark = "business-card-weapp";

    @GetMapping("/api/admin/v1/crop-business-card-weapp/get")
    public RestResponse get() {
    	CropApp cropApp = businessCardService.selectBusinessCardWeapp(super.getAppId());
        return RestResponse.success(cropApp);
    }
    
    @PostMapping("/api/admin/v1/crop-business-card-weapp/insert")
    public RestResponse insert(
    		@RequestParam(name="agentId" , required=false)  @PositiveInteger(regardBlankAsDefaultValue=false,  message = "agentId非法") String agentIdString,
            @NotBlankAndLength(min=1, max=64, message = "name非法") String name,
            @NotBlankAndLength(min=1, max=64, message = "secret非法") String secret) {
    	CropApp cropApp = businessCardService.selectBusinessCardWeapp(super.getAppId());
		// One business-card app per app: a second insert is refused.
		Checker.checkCondition(cropApp != null, "配置已存在，请勿重复添加");
		
    	cropApp = cropAppService.selectByAppIdAndAgentId(super.getAppId(), agentIdString);
		// The agent id must also be free among all the app's corp app rows, not just business-card
		// ones.
		Checker.checkCondition(cropApp != null, "配置已存在，请勿重复添加。");
		
		CropApp baseApp = cropAppService.selectByAppIdAndAgentId(super.getAppId(), "-1");
		
		// The new row copies its corp id from the app's row stored under agent id "-1", so that
		// row must exist first.
		Checker.checkCondition(baseApp == null, "企微应用不存在");
		
		cropApp = new CropApp();
		BaseDomainUtil.initBaseDomain(cropApp, super.getAppId());
		cropApp.setAgentId(Integer.parseInt(agentIdString));
		cropApp.setCropId(baseApp.getCropId());
		cropApp.setCustomerSecret(null);
		cropApp.setMark(cropAppMark);
		cropApp.setName(name);
		cropApp.setPrivilege(null);
		cropApp.setRoundLogoUrl(null);
		cropApp.setSecret(secret);
		cropApp.setSignatureKey(null);
		cropApp.setSignatureToken(null);
		cropApp.setSquareLogoUrl(null);
		
		cropAppService.insert(cropApp);
    	return RestResponse.success("创建成功");
    }
    
    @PostMapping("/api/admin/v1/crop-business-card-weapp/update")
    public RestResponse update(
    		@RequestParam(name="agentId" , required=false)  @PositiveInteger(regardBlankAsDefaultValue=false,  message = "agentId非法") String agentIdString,
            @NotBlankAndLength(min=1, max=64, message = "name非法") String name,
            @NotBlankAndLength(min=1, max=64, message = "secret非法") String secret,
			@NotBlankAndLength String id) {
    	CropApp existing = businessCardService.selectBusinessCardWeapp(super.getAppId());
    	// Only the current record can be edited: if get would return id A, a request for id B is
    	// refused.
    	Checker.checkCondition(existing == null || !id.equals(existing.getId()), "配置不存在");
    	
    	CropApp sameAgent = cropAppService.selectByAppIdAndAgentId(super.getAppId(), agentIdString);
    	// An agent id held by this same record passes, so resubmitting an unchanged agent id is
    	// allowed.
    	Checker.checkCondition(sameAgent != null && !id.equals(sameAgent.getId()), "配置已存在，请勿重复添加。");
    	
    	CropApp cropApp = new CropApp();
		
		cropApp.setId(id);
		cropApp.setName(name);
		cropApp.setSecret(secret);
		cropApp.setAgentId(Integer.parseInt(agentIdString));
		
		// The update object carries only id, name, secret and agent id, the fields this form
		// edits.
		cropAppService.updateSelective(cropApp);
    	return RestResponse.success("修改成功");
    }
    
    @PostMapping("/api/admin/v1/crop-business-card-weapp/delete")
    public RestResponse delete() {
    	JpaCriteria criteria = JpaCriteria.builder()
				.eq("appId", super.getAppId())
				.eq("mark", cropAppMark);
		
    	// No id is taken; every row of this app with the mark matches and is deleted.
    	cropAppService.delete(criteria);
    	return RestResponse.success("删除成功");
    }
}
