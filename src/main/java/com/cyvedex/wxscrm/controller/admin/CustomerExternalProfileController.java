/*
 * Admin endpoints for external profile definitions scoped to the current app. Writes pass through
 * validate, which checks the name is unique within the app and fills defaults. Update, delete and
 * enable first confirm through selectOwnProfile that the record belongs to the caller's app. A
 * second group of endpoints links app profiles to shared template profiles stored under appId
 * "default", using defaultProfileId. listDefault shows which templates are linked, saveDefault
 * creates links and deleteDefault removes them.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.CustomerExternalProfile;
import com.cyvedex.wxscrm.service.CustomerExternalProfileService;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/customerExternalProfile")
public class CustomerExternalProfileController extends CrudController<CustomerExternalProfile> {

    @Autowired
    private CustomerExternalProfileService service;

    @Override
    public CrudService<CustomerExternalProfile> getService() {
        return service;
    }

    @GetMapping("/get")

    public RestResponse get(String id, HttpServletRequest request) {
        return super.get(id);
    }

    @Override
    @GetMapping("/list")
    public RestResponse list(HttpServletRequest request) {
        return super.list(request);
    }

    @GetMapping("/listEnabled")
    public RestResponse listEnabled(HttpServletRequest request) {
        // Lists only the enabled profiles of the current app, without paging.
        JpaCriteria criteria = JpaCriteria.builder().eq("isEnabled", true).eq("appId", getAppId());
        List<CustomerExternalProfile> lists = service.selectList(criteria);
        return RestResponse.success(lists);
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {

        Page page = buildPage(request);
        // Adds the current app to the page filter, so one app never pages another app's profiles.
        page.eq("appId", getAppId());
        List<CustomerExternalProfile> lists = getService().selectPage(page);
        page.setList(lists);

        return RestResponse.success(page);
    }

    /** The profile of this id when it is the current app's; refuses any other. */
    private CustomerExternalProfile selectOwnProfile(String id) {
        CustomerExternalProfile profile = service.selectById(id);
        // A missing id and an id owned by a different app fail with the same not-found message, so
        // a caller cannot tell the two cases apart.
        Shift.throwsIfInvalid(profile == null || !StringUtils.equals(profile.getAppId(), getAppId()), "数据不存在");
        return profile;
    }

    private void validate(CustomerExternalProfile vo) {
        // An appId supplied in the body takes priority, and the current app is used otherwise, for
        // the name check below.
        String appId = StringUtils.isNotBlank(vo.getAppId()) ? vo.getAppId() : getAppId();

        // Looks for an undeleted profile with the same name in that app.
        CustomerExternalProfile profileDb = service.select(JpaCriteria.builder().eq("appId", appId).eq("name", vo.getName()).eq("isDeleted", false));
        // A match is allowed only when it is the record being edited (same id). On insert, where
        // the id is usually absent, any match with an id is rejected as a duplicate name.
        Shift.throwsIfInvalid(profileDb != null && !StringUtils.equals(profileDb.getId(), vo.getId()), "名称不能重复");

        // Fills the null flags and sequence with false, false and 0 before saving, so stored rows
        // never hold nulls in these fields.
        if (vo.getIsEnabled() == null) {
            vo.setIsEnabled(false);
        }

        if (vo.getIsImmutable() == null) {
            vo.setIsImmutable(false);
        }

        if (vo.getSequence() == null) {
            vo.setSequence(0);
        }
    }

    @PostMapping("/add")

    public RestResponse insert(@Valid @RequestBody CustomerExternalProfile vo, HttpServletRequest request) {

        validate(vo);

        return super.insert(vo);
    }

    @PostMapping("/update")

    public RestResponse update(@Valid @RequestBody CustomerExternalProfile vo, HttpServletRequest request) {

        // Runs validate, which also fills defaults, before the ownership check; the profile
        // returned by selectOwnProfile is used only as a guard.
        validate(vo);
        selectOwnProfile(vo.getId());

        int row = service.updateProfile(vo);
        return responseByRows(row);
    }

    @PostMapping("/delete")
    public RestResponse delete(String id, String appId) {
        Shift.throwsIfBlank(id, "ID不能为空");
        selectOwnProfile(id);
        // Deletes using the current app's id, the same app that selectOwnProfile just checked.
        int row = service.deleteProfile(id, getAppId());
        return responseByRows(row);
    }

    @PostMapping("/enable")
    public RestResponse enable(Boolean isEnabled, String id) {
        Shift.throwsIfBlank(id, "ID不能为空");
        // Loads the owned row and changes only its enabled flag and update time, so other stored
        // fields stay as they are.
        CustomerExternalProfile profile = selectOwnProfile(id);
        profile.setIsEnabled(isEnabled);
        profile.setUpdateTime(new Date());
        int row = service.updateSelective(profile);
        return responseByRows(row);
    }


    @GetMapping("/listDefault")
    public RestResponse listDefault(HttpServletRequest request) {
        List<CustomerExternalProfile> list = new LinkedList<>();
        // Enabled app profiles, highest sequence first, are split in two. Those with a
        // defaultProfileId are derived from a template and go into defaultMap under that
        // template's id; the rest go into list.
        List<CustomerExternalProfile> listDb = service.selectList(JpaCriteria.builder().eq("isEnabled", true).eq("appId", getAppId()).orderBy("sequence desc"));
        Map<String, CustomerExternalProfile> defaultMap = new HashMap<>();
        if (listDb != null && listDb.size() > 0) {
            for (CustomerExternalProfile profile : listDb) {
                String defaultProfileId = profile.getDefaultProfileId();
                if (StringUtils.isNotBlank(defaultProfileId)) {
                    // When two app profiles point to the same template, the later one overwrites
                    // the earlier, which does not matter because the map is only used for key
                    // lookups.
                    defaultMap.put(defaultProfileId, profile);
                } else {
                    list.add(profile);
                }
            }
        }
        // Templates are the rows stored under the literal appId "default".
        JpaCriteria criteria = JpaCriteria.builder().eq("appId", "default").orderBy("sequence desc");
        List<CustomerExternalProfile> defaultList = service.selectList(criteria);
        if (defaultList != null && defaultList.size() > 0) {
            for (CustomerExternalProfile p : defaultList) {
                // Suppose the templates are T1 and T2 and an enabled app profile P has
                // defaultProfileId T1. Then T1 is checked, T2 is not, and P stays out of list.
                p.setIsChecked(defaultMap.containsKey(p.getId()));
            }
        }
        Bootmap result = Bootmap.of().putVal("defaultList", defaultList).putVal("list", list);
        return RestResponse.success(result);
    }

    @PostMapping({"/saveDefault", "checkDefault"})
    public RestResponse saveDefault(String ids) {
        List<String> idList = null;
        if (StringUtils.isNotBlank(ids)) {
            idList = Arrays.asList(ids.split("_"));
            service.saveDefault(idList);

        }
        return RestResponse.success("保存成功");
    }

    @PostMapping({"/deleteDefault", "unCheckDefault"})
    public RestResponse deleteDefault(String ids) {
        List<String> idList = null;
        if (StringUtils.isNotBlank(ids)) {
            idList = Arrays.asList(ids.split("_"));

            // Undoes saveDefault by deleting the current app's profiles whose defaultProfileId is
            // one of the given template ids. The response does not depend on how many rows were
            // removed.
            JpaCriteria criteria = JpaCriteria.builder().eq("appId", getAppId()).in("defaultProfileId", idList.toArray());
            service.delete(criteria);
        }

        return RestResponse.success("保存成功");
    }

}
