/*
 * Reads and edits the app's business-card external attribute template, a record naming a mini
 * program, its title and page path. Both endpoints look the template up by app id. When none
 * exists, they first create and store a default built from the app's configured mini program. An
 * update writes only the name, title and time, then hands the old and new template to a task that
 * propagates the change, which the reply says takes about two minutes.
 */
package com.cyvedex.wxscrm.controller.admin.businesscard;

import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankOrLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttrTemplate;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.service.crop.WxCropUserExternalAttrTemplateService;
import com.cyvedex.wxscrm.task.CropBusinessCardTask;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminCropBusinessCardExternalAttrController extends SimpleController {

    @Autowired
    private WxCropUserExternalAttrTemplateService service;
    
    @Autowired
    private WxAppService wxAppService;
    
    @Autowired
    private CropBusinessCardTask businessCardTask;

    @GetMapping("/api/v1/admin/business-card-external-attr/get")
    public RestResponse get() {
    	WxCropUserExternalAttrTemplate template = service.selectBusinessCardAttrTemplate(super.getAppId());
    	if(template == null) {
    		template = init();
    	}
    	return RestResponse.success(template);
    }

    @PostMapping(value = "/api/v1/admin/business-card-external-attr/update")
    public RestResponse update(
            @NotBlankOrLength(min = 2, message = "属性名非法") String name,
            @NotBlankOrLength(min = 2, message = "小程序标题非法") String programTitle) {
        // With a name set, the title is checked again with a 32-character cap; when the name is
        // blank this check is skipped because the title is cleared below.
        if(StringUtil.isNotBlank(name)) {
            Checker.checkBlankAndLength(programTitle, "小程序标题", 32);
        }

        WxCropUserExternalAttrTemplate template = service.selectBusinessCardAttrTemplate(super.getAppId());
        if(template == null) {
            template = init();
        }

        if(StringUtil.isBlank(name)) {  // 属性名为空时清空属性
            name = "";
            programTitle = "";
        }

        // Covers a null title, so the stored value is an empty string rather than null.
        if(StringUtil.isBlank(programTitle)) {
            programTitle = "";
        }

        WxCropUserExternalAttrTemplate param = new WxCropUserExternalAttrTemplate();
        param.setId(template.getId());
        param.setUpdateTime(new Date());
        param.setName(name);
        param.setProgramTitle(programTitle);
        service.updateSelective(param);
        // template still holds the values read before the update, since param is a separate
        // object, so the task sees both the old and new name and title.
        businessCardTask.updateBusinessCardWeappExternalAttrWhenAttrChanged(template, param);
        return RestResponse.success("修改成功，预计2分钟后生效");
    }
    
    private WxCropUserExternalAttrTemplate init() {
    	WxCropUserExternalAttrTemplate template = new WxCropUserExternalAttrTemplate();
    	BaseDomainUtil.initBaseDomain(template, super.getAppId());
    	String code = "business-card";
    	
    	template.setCode(code);
    	template.setName("名片");
    	template.setType(2);
    	WxApp wxApp = wxAppService.selectByAppId(super.getAppId(), WxAppServiceTypeEnum.MINI_PROGRAM.value());
    	// Fails with a prompt to configure it when the app has no mini program; the template
    	// cannot be built without that program's app id and name.
    	Checker.checkCondition(wxApp == null, "名片小程序未配置，无法使用该功能，请先配置名片小程序");
    	template.setProgramAppId(wxApp.getWxAppId());
    	template.setProgramTitle(wxApp.getName());
    	template.setProgramPagePath("pages/scrm/card/index?id=");
    	template.setFunctionLocation("企业名片");
    	
    	service.insert(template);
    	return template;
    }
}
