/*
 * Lets the signed-in enterprise WeChat user read and change their moments cover image. Both
 * endpoints first take the user id from the session, failing when none is present, then load that
 * user's MomentsConfig through the service. An update only works on a config row that already
 * exists and never creates one.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.cyvedex.base.service.ConfigService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.MomentsConfig;
import com.cyvedex.wxscrm.service.MomentsConfigService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 朋友圈配置,一般用于设置用户朋友圈封面
 */
@RestController
@RequestMapping(value = "/api/v1/momentsConfig")
public class MomentsConfigController extends CrudController<MomentsConfig> {
   
    @Autowired
    private MomentsConfigService momentsConfigService;
    @Autowired
    private ConfigService configService;
    
    /**
     * Supplies the moments config service to the inherited CRUD operations.
     */
    public CrudService<MomentsConfig> getService() {
        return momentsConfigService;
    }
    
    /**
     * 获取朋友圈封面图
     */
    @GetMapping(value = "/getCoverUrl")
    public RestResponse getCoverUrl() {
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        
        // The config is returned as loaded, so a user with no config still gets a success
        // response, with no config in the body.
        MomentsConfig configDb = momentsConfigService.getByUserId(wxUserId);
        
        if (configDb != null && StringUtils.isBlank(configDb.getCoverUrl())) {

        }
        
        return RestResponse.success(configDb);
    }
    
    /**
     * 修改朋友圈封面
     */
    @PostMapping(value = "/updateCoverUrl")
    public RestResponse updateCoverUrl(MomentsConfig config) {
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        // A blank cover URL is rejected before any database access.
        Shift.throwsIfBlank(config.getCoverUrl(), "封面图不能为空");
        
        MomentsConfig configDb = momentsConfigService.getByUserId(wxUserId);
        Shift.throwsIfNull(configDb,"该用户尚不支持朋友圈配置");
        // The stored row is tied to the session user, and only coverUrl is copied from the
        // submitted config, so any other fields in the request are ignored.
        configDb.setUserId(wxUserId);
        configDb.setCoverUrl(config.getCoverUrl());
        momentsConfigService.update(configDb);
        
        return RestResponse.success("修改成功");
        
    }
    
}
