/*
 * Admin endpoints that read and edit the current app's moments custom-attribute template, a
 * web-page attribute with a name, title and URL. Both endpoints create and insert a default
 * template through init when none exists, so even a GET can write to the database. An update saves
 * only the id, name, title and time, then passes the old and new values to CropMomentsTask. The
 * reply says the change takes effect about two minutes later.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.service.AppService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankOrLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttrTemplate;
import com.cyvedex.wx.service.crop.WxCropUserExternalAttrTemplateService;
import com.cyvedex.wxscrm.task.CropMomentsTask;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 企业朋友圈接口
 */
@Validated
@RestController
public class AdminCropMomentsExternalAttrController extends SimpleController {
	@Autowired
	private WxCropUserExternalAttrTemplateService service;
	@Autowired
	private AppService appService;
	@Autowired
	private CropMomentsTask momentsTask;
	@Autowired
	private ServerConfig serverConfig;
	
    @GetMapping("/api/v1/admin/moments-external-attr/get")
    public RestResponse get() {
    	WxCropUserExternalAttrTemplate template = service.selectMomentsAttrTemplate(super.getAppId());
    	if(template == null) {
    		template = init();
    	}
        return RestResponse.success(template);
    }
    
    @PostMapping("/api/v1/admin/moments-external-attr/update")
    public RestResponse update(
    		@NotBlankOrLength(min = 1, max = 5, message = "属性名非法") String name,
    		@NotBlankOrLength(min = 1, max = 16, message = "网页标题") String webTitle) {
    	//禁用时name和webTitle都为空
    	if (StringUtil.isNotBlank(name)) {
    		// A given name makes the web title required, with the same 16-character limit. A blank
    		// name is the disabled case and skips this check.
    		Checker.checkBlankAndLength(webTitle, "网页标题", 16);
		}
    	
    	WxCropUserExternalAttrTemplate template = service.selectMomentsAttrTemplate(super.getAppId());
    	if(template == null) {
    		template = init();
    	}
    	// A blank name clears both fields to empty strings, so disabling drops the title too; for
    	// example, name "" with webTitle "Details" stores "" for both.
    	if(StringUtil.isBlank(name)) {
    		name = "";
    		webTitle = "";
    	}
    	if(StringUtil.isBlank(webTitle)) {
    		webTitle = "";
    	}
    	WxCropUserExternalAttrTemplate param = new WxCropUserExternalAttrTemplate();
    	param.setId(template.getId());
    	param.setUpdateTime(new Date());
    	param.setName(name);
    	param.setWebTitle(webTitle);
    	service.updateSelective(param);
    	
    	// template still holds the values read before the update, or init's defaults, while param
    	// holds the new name and title, so the task receives the before and after state.
    	momentsTask.updateMomentsExternalAttrWhenAttrChanged(template, param);
        return RestResponse.success("修改成功，预计2分钟后生效");
    }
    
    private WxCropUserExternalAttrTemplate init() {
    	WxCropUserExternalAttrTemplate template = new WxCropUserExternalAttrTemplate();
    	BaseDomainUtil.initBaseDomain(template, super.getAppId());
    	String code = "moments";
    	template.setCode(code);
    	template.setName("动态圈");
    	template.setType(1);//网页
    	template.setWebTitle("查看详情");
    	String context = "/" + appService.getCodeByAppId(super.getAppId());
    	// The URL ends with an empty userId parameter; for domain D and app code C it reads D +
    	// "/C/scrm/POUND/moments?userId=".
    	template.setWebUrl(serverConfig.getDomain() + context + "/scrm/POUND/moments?userId=");
    	template.setFunctionLocation("企业动态圈->设置");
    	service.insert(template);
    	
    	return template;
    }
}
