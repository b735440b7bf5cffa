/*
 * Provides repair endpoints that rebuild derived data from existing rows. They refresh moments
 * users per app from the moments config and insert a moments external attribute template for apps
 * that have both moments name and link title settings. They also copy video speechcraft names and
 * URLs onto their linked interaction radars. Each endpoint reads what it needs up front, walks it
 * app by app or row by row, and returns a fixed success message.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.domain.App;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.persistence.ConfigMapper;
import com.cyvedex.base.service.AppService;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttrTemplate;
import com.cyvedex.wx.service.crop.WxCropUserExternalAttrTemplateService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.InteractRadar;
import com.cyvedex.wxscrm.domain.MomentsConfig;
import com.cyvedex.wxscrm.domain.Speechcraft;
import com.cyvedex.wxscrm.enums.MaterialType;
import com.cyvedex.wxscrm.persistence.InteractRadarMapper;
import com.cyvedex.wxscrm.persistence.MomentsConfigMapper;
import com.cyvedex.wxscrm.persistence.SpeechcraftMapper;
import com.cyvedex.wxscrm.service.CropMomentsUserService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class ScrmDataRepairController extends SimpleController {

    @Autowired
    private MomentsConfigMapper momentsConfigMapper;
    @Autowired
    private SpeechcraftMapper speechcraftMapper;
    @Autowired
    private CropMomentsUserService momentsUserService;
    @Autowired
    private WxCropUserService userService;
    @Autowired
    private ConfigMapper configMapper;
    @Autowired
    private InteractRadarMapper radarMapper;
    @Autowired
    private AppService appService;
    @Autowired
    private ServerConfig serverConfig;
    @Autowired
    private WxCropUserExternalAttrTemplateService externalAttrTemplateService;

    @GetMapping("/api/v1/scrm/data-repair/moments-user")
    public RestResponse repairMomentsUser() {
        // All moments config rows are loaded with no filter and grouped by app, so each app costs
        // one user query and one refresh; for example, rows (A,u1), (A,u2) and (B,u3) give one
        // refresh of A with u1 and u2 and one of B with u3.
        List<MomentsConfig> list = momentsConfigMapper.selectList(JpaCriteria.builder());
        Map<String, List<MomentsConfig>> groupingBy = Collects.of(list).groupingBy(MomentsConfig::getAppId);
        for (Map.Entry<String, List<MomentsConfig>> entry : groupingBy.entrySet()) {
            String appId = entry.getKey();
            List<MomentsConfig> appMomentsConfigList = entry.getValue();
            List<String> appMomentsUserIdList = Collects.of(appMomentsConfigList).toList(MomentsConfig::getUserId);
            // Only users already stored for that app under one of the configured ids reach the
            // refresh; configured ids with no user row are dropped.
            List<WxCropUser> userDbList = userService.selectList(JpaCriteria.builder().eq("appId", appId).in("userId", appMomentsUserIdList.toArray()));
            momentsUserService.refreshByUserList(userDbList, appId);
        }
        return RestResponse.success("修复成功");
    }

    @GetMapping("/api/v1/scrm/data-repair/moments-external-attr-template")
    public RestResponse repairMomentsExternalAttrTemplate() {
        List<Config> nameConfigList = configMapper.selectList(JpaCriteria.builder().eq("key", "moments_name"));
        List<Config> titleConfigList = configMapper.selectList(JpaCriteria.builder().eq("key", "moments_link_title"));
        Map<String, Config> nameConfigMap = Collects.of(nameConfigList).toMap(GenericDomain::getAppId);
        Map<String, Config> titleConfigMap = Collects.of(titleConfigList).toMap(GenericDomain::getAppId);

        // Iteration follows the name settings, so an app with only a link title setting is never
        // visited; the title config only has to be present, and its value is not read.
        for (Map.Entry<String,Config> entry: nameConfigMap.entrySet()) {
            String appId = entry.getKey();
            Config nameConfig = entry.getValue();
            Config titleConfig = titleConfigMap.get(appId);

            App app = appService.selectById(appId);
            // Apps missing either setting or the app row are skipped; every remaining app gets a
            // new template inserted on each run, with no lookup of an existing one.
            if (nameConfig == null || titleConfig == null || app == null) continue;

            WxCropUserExternalAttrTemplate template = new WxCropUserExternalAttrTemplate();
            BaseDomainUtil.initBaseDomain(template, appId);

            String code = "moments";
            template.setCode(code);
            template.setName("朋 友 圈");
            template.setType(1);
            template.setWebTitle("查看详情");
            // The URL joins the server domain, a slash with the app code, and the fixed moments
            // path ending in userId=; for app code demo the context is /demo.
            String context = "/" + app.getCode();
            template.setWebUrl(serverConfig.getDomain() + context + "/scrm/POUND/moments?userId=");
            externalAttrTemplateService.insert(template);
        }

        return RestResponse.success("修复成功");
    }

    @GetMapping("/api/v1/scrm/data-repair/speechcraft-to-radar")
    public RestResponse repairSpeechcraftToRader() {
        List<Speechcraft> list = speechcraftMapper.selectList(JpaCriteria.builder().eq("type", MaterialType.VIDEO.value()));
        if (Checker.listNotEmpty(list)) {
            for (Speechcraft e : list) {
                String radarId = e.getRadarId();
                // Speechcraft without a radar id, or whose radar row no longer exists, is skipped.
                if (StringUtil.isBlank(radarId)) continue;

                InteractRadar radar = radarMapper.selectById(radarId);
                if (radar == null) continue;

                // A fresh object carrying only id, update time, link and title is passed instead
                // of the loaded radar, so the selective update receives just these four fields;
                // the link becomes the video URL and the title becomes the speechcraft name.
                InteractRadar param = new InteractRadar();
                param.setId(radar.getId());
                param.setUpdateTime(new Date());
                param.setLink(e.getVideoUrl());
                param.setTitle(e.getName());
                radarMapper.updateSelective(param);
            }
        }

        return RestResponse.success("ok");
    }

}
