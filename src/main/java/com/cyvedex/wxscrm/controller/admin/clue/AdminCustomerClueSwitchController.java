/*
 * Reads and toggles the current app's customer-clue ability, an on/off setting shown as a
 * checkbox. Both endpoints go through ensureCustomerClueAbility. It creates the app's ability row
 * from a shared template on first access, and creates that template first if it is also absent, so
 * neither endpoint works on a missing row. get returns the row's name, showType, description and
 * value. update writes only the value and the update time.
 */
package com.cyvedex.wxscrm.controller.admin.clue;

import com.simple.mybatis.Bootmap;
import com.cyvedex.base.domain.AppAbility;
import com.cyvedex.base.domain.AppAbilityTemplate;
import com.cyvedex.base.service.AppAbilityService;
import com.cyvedex.base.service.AppAbilityTemplateService;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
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
public class AdminCustomerClueSwitchController extends SimpleController {
    
    @Autowired
    private AppAbilityService service;
    
    @Autowired
    private AppAbilityTemplateService templateService;
    
    @Autowired
    private FileServerService fileServerService;
    
    /**
     * The app ability row and its template are both looked up by this code.
     */
    private String code = "scrm-customerclue";
    
    @GetMapping("/api/admin/v1/customer-clue-switch/get")
    public RestResponse get() {
        AppAbility ability = ensureCustomerClueAbility();
        
        Bootmap response = new Bootmap();
        response.put("name", ability.getName());
        response.put("showType", ability.getShowType());
        response.put("description", ability.getDescription());
        response.put("value", ability.getValue());
        
        return RestResponse.success(response);
    }
    
	@PostMapping("/api/admin/v1/customer-clue-switch/update")
    public RestResponse update(
            @NotBlankAndLength(min = 1, max = 32, message = "参数非法")
            String value) {
        // Beyond the 1 to 32 length check, only the two checkbox states are accepted. Any other
        // value is refused before any row is created.
        Checker.checkCondition(!StringUtil.in(value, new String[] {"checked", "unchecked"}), "参数非法");

        AppAbility ability = ensureCustomerClueAbility();

        // A fresh object carrying only id, update time and value is handed to updateSelective
        // rather than the loaded row, so no other fields are set on the update.
        AppAbility param = new AppAbility();
        param.setId(ability.getId());
        param.setUpdateTime(new Date());
        param.setValue(value);
        service.updateSelective(param);
        
        return RestResponse.success("修改成功");
    }
    
    /**
     * Returns the current app's ability row, inserting one built from the template if the app has
     * none yet.
     */
    private AppAbility ensureCustomerClueAbility() {
        String appId = super.getAppId();
        AppAbility ability = service.selectByCode(appId, code);
        // On first access for an app, the ability is built from the template for this appId,
        // inserted, and returned without being read again.
        if(ability == null) {
            AppAbilityTemplate template = ensureCustomerClueAbilityTemplate();
            ability = service.fromTemplate(template, appId);
            service.insert(ability);
        }
        return ability;
    }
    
    private AppAbilityTemplate ensureCustomerClueAbilityTemplate() {
        AppAbilityTemplate template = templateService.selectByCode(code);
        // If no template exists yet, one is created with the feature on ("checked") at level 1,
        // with sort number 0 and no parent or value range. It is inserted so that later lookups by
        // the same code find it.
        if(template == null) {
            template = new AppAbilityTemplate();
            template.setCode(code);
            template.setDescription("关闭后，用户浏览线索推文将不再生成线索，同时工作台的【客户线索】功能也无法使用");
            template.setId(SequenceUtil.createUuid());
            template.setLevel(1);
            template.setName("客户线索");
            template.setParentCode(null);
            // The template's serverId is the id of the file server returned by
            // fileServerService.ensure().
            template.setServerId(fileServerService.ensure().getId());
            template.setShowType("checkbox");
            template.setSortNumber(0);
            template.setValue("checked");
            template.setValueRange(null);
            
            templateService.insert(template);
        }
        return template;
    }
}
