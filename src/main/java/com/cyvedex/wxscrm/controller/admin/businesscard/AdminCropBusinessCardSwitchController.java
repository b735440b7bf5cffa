/*
 * Exposes the per-app on/off switch for the business-card feature, stored as an ability record
 * keyed by a fixed code. Both endpoints first ensure the record exists. An app without one gets a
 * copy made from the shared template of the same code, and the template itself is created with
 * defaults if it is also absent. Reading returns the display fields and current value; updating
 * overwrites only the value.
 */
package com.cyvedex.wxscrm.controller.admin.businesscard;

import com.simple.mybatis.Bootmap;
import com.cyvedex.base.domain.AppAbility;
import com.cyvedex.base.domain.AppAbilityTemplate;
import com.cyvedex.base.service.AppAbilityService;
import com.cyvedex.base.service.AppAbilityTemplateService;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminCropBusinessCardSwitchController extends SimpleController {

    @Autowired
    private AppAbilityService service;
    
    @Autowired
    private AppAbilityTemplateService templateService;
    
    @Autowired
    private FileServerService fileServerService;
    
    /**
     * Links the per-app ability to its shared template; the same code is used for both lookups.
     */
    private String code = "scrm-businesscard";

    @GetMapping("/api/admin/v1/crop-business-card-switch/get")
    public RestResponse get() {
    	AppAbility ability = ensureScrmBusinessCardAbility();
        Bootmap response = new Bootmap();
        response.put("name", ability.getName());
        response.put("showType", ability.getShowType());
        response.put("description", ability.getDescription());
        response.put("value", ability.getValue());
        return RestResponse.success(response);
    }

    @PostMapping(value = "/api/admin/v1/crop-business-card-switch/update")
    public RestResponse update(String value) {
    	AppAbility ability = ensureScrmBusinessCardAbility();
    	// A new object with only id, time and value goes to updateSelective, leaving the fetched
    	// ability object untouched.
    	AppAbility param = new AppAbility();
    	param.setId(ability.getId());
    	param.setUpdateTime(new Date());
    	param.setValue(value);
    	service.updateSelective(param);
        return RestResponse.success("修改成功");
    }
    
    private AppAbility ensureScrmBusinessCardAbility() {
        String appId = super.getAppId();
        AppAbility ability = service.selectByCode(appId, code);
        
        if(ability == null) {
        	// The template is looked up by code alone, so one template serves every app, while
        	// each app gets its own ability row.
        	AppAbilityTemplate template = ensureScrmBusinessCardAbilityTemplate();
        	ability = service.fromTemplate(template, appId);
        	service.insert(ability);
        }
        
        return ability;
    }
    
    private AppAbilityTemplate ensureScrmBusinessCardAbilityTemplate() {
    	AppAbilityTemplate template = templateService.selectByCode(code);
    	if(template == null) {
    		template = new AppAbilityTemplate();
    		template.setCode(code);
			template.setDescription(
					"关闭后小程序打开提示没权限回到主页；企微H5成员打开我的名片也提示无权限；渠道活码/欢迎语名片隐藏");
			template.setId(SequenceUtil.createUuid());
    		template.setLevel(1);
    		template.setName("企微名片");
    		template.setParentCode(null);
    		template.setServerId(fileServerService.ensure().getId());
    		template.setShowType("checkbox");
    		template.setSortNumber(0);
    		// The default state is "checked" for a checkbox switch.
    		template.setValue("checked");
    		template.setValueRange(null);
    		templateService.insert(template);
    	}
    	return template;
    }
    
}
