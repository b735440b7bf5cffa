/*
 * Reads and sets an app's feature switches, using the shared AppAbilityTemplate rows as defaults.
 * An app only gets its own row once its switch is first set: updateValueByCode updates in place
 * and, when nothing matched, copies the template through fromTemplate and inserts it. isOpen reads
 * the app's row first and falls back to the template the same way, so both methods agree on which
 * row decides.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.AppAbility;
import com.cyvedex.base.persistence.AppAbilityMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.cyvedex.base.domain.AppAbilityTemplate;
import com.cyvedex.web.util.GuidGenerator;
import com.simple.mybatis.JpaCriteria;
import java.util.Date;

@Service
public class AppAbilityService extends CrudService<AppAbility> {

    @Autowired
    private AppAbilityMapper mapper;

    @Override
    public CrudMapper<AppAbility> getMapper() {
        return mapper;
    }

    public static final String CHECKED = "checked";

    @Autowired
    private AppAbilityTemplateService templateService;

    public AppAbility selectByCode(String appId, String code) {
        return mapper.select(JpaCriteria.builder().eq("appId", appId).eq("code", code));
    }

    /** Whether the switch is on for the app; an app without its own row follows the template (on when there is none). */
    public boolean isOpen(String appId, String code) {
        AppAbility ability = selectByCode(appId, code);
        if (ability != null) {
            // An app row decides on its own: any value other than "checked", null included, means
            // off.
            return CHECKED.equals(ability.getValue());
        }
        AppAbilityTemplate template = templateService.selectByCode(code);
        // With no app row, a template valued anything but "checked" gives false, while a missing
        // template gives true.
        return template == null || CHECKED.equals(template.getValue());
    }

    /** Sets the switch of the app, making its row from the template when it has none yet. */
    public void updateValueByCode(String appId, String code, String value) {
        int rows = mapper.updateSelective(JpaCriteria.builder().set("value", value).set("updateTime", new Date())
                .eq("appId", appId).eq("code", code));
        // Zero updated rows means the app has no row for this code yet; with no template either,
        // the call changes nothing.
        if (rows == 0) {
            AppAbilityTemplate template = templateService.selectByCode(code);
            if (template != null) {
                AppAbility ability = fromTemplate(template, appId);
                // The copied template value is replaced by the requested one before insert.
                ability.setValue(value);
                insert(ability);
            }
        }
    }

    /** A new switch of the app (not stored) copied from the template. */
    public AppAbility fromTemplate(AppAbilityTemplate template, String appId) {
        AppAbility ability = new AppAbility();
        Date now = new Date();
        // Each copy gets a new id; create and update times share one timestamp.
        ability.setId(GuidGenerator.generate());
        ability.setAppId(appId);
        ability.setCode(template.getCode());
        ability.setName(template.getName());
        ability.setDescription(template.getDescription());
        ability.setLevel(template.getLevel());
        ability.setParentCode(template.getParentCode());
        ability.setServerId(template.getServerId());
        ability.setShowType(template.getShowType());
        ability.setSortNumber(template.getSortNumber());
        ability.setValue(template.getValue());
        ability.setValueRange(template.getValueRange());
        ability.setCreateTime(now);
        ability.setUpdateTime(now);
        ability.setIsDeleted(false);
        return ability;
    }
}
