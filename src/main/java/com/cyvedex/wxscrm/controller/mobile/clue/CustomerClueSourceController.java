/*
 * Builds a share link for a material and records who shared it, as a tree of sources per material.
 * The public endpoint works out the caller's identity from the browser (WeCom employee, WeCom
 * external contact, or WeChat unionId). The private overload then finds or creates that user's
 * source row for the material, placing a new row beneath the source named by from2. The returned
 * link carries the caller's own source id as from2, so whoever opens it and shares again is
 * attached one level deeper.
 */
package com.cyvedex.wxscrm.controller.mobile.clue;

import com.simple.mybatis.Bootmap;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.service.AppService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSource;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceData;
import com.cyvedex.wxscrm.enums.CustomerClueSourceMaterialType;
import com.cyvedex.wxscrm.enums.CustomerClueUserIdentityType;
import com.cyvedex.wxscrm.service.clue.CustomerClueMaterialDataService;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceDataService;
import com.cyvedex.wxscrm.service.clue.CustomerClueSourceService;
import com.cyvedex.wxscrm.util.ScrmUtil;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class CustomerClueSourceController extends SimpleController{

    @Autowired
    private CustomerClueSourceService service;
    @Autowired
    private CustomerClueSourceDataService dataService;
    @Autowired
    private CustomerClueMaterialDataService materialDataService;
    @Autowired
    private ServerConfig serverConfig;
    @Autowired
    private AppService appService;

    @GetMapping("/api/v1/customer-clue-source/get")
    public RestResponse getSource(@NotBlankAndLength String materialId, @NotBlankAndLength(min = 1, message = "素材类型非法") String materialType, String from2, HttpServletRequest request){
        // 验证materialType合法
        Checker.checkInRange(CustomerClueSourceMaterialType.get(materialType), CustomerClueSourceMaterialType.values(), "素材类型非法");
        if(ScrmUtil.inWework(request)){
            String userId = WxcropSessionUtil.getUserId();
            // Inside WeCom, a blank employee user id means the visitor is an external contact
            // rather than an employee.
            if(StringUtil.isBlank(userId)){
                // 外部联系人用户
                String externalUserId = WxcropSessionUtil.getExternalUserIdIfAbsentToThrow();
                String userIdentityType = CustomerClueUserIdentityType.EXTERNAL_USER_ID.value();
                // 上级来源必传
                Checker.checkBlankAndLength(from2, "素材来源", 32);
                return getSource(externalUserId, userIdentityType, materialId, materialType, from2);
            } else{
                // 企业内部员工
                String userIdentityType = CustomerClueUserIdentityType.USER_ID.value();
                // 员工转发不关联上级来源
                from2 = "";
                return getSource(userId, userIdentityType, materialId, materialType, from2);
            }

        } else if(ScrmUtil.inWechat(request)){
            String unionId = SessionUtil.getUnionIdIfAbsentToThrow();
            String userIdentityType = CustomerClueUserIdentityType.UNIONID.value();
            // In WeChat the check fails when from2 is blank, so WeChat users can only join beneath
            // an existing source.
            Checker.checkCondition(StringUtil.isBlank(from2), "参数错误");
            return getSource(unionId, userIdentityType, materialId, materialType, from2);
        } else{
            return RestResponse.error("请在企微或微信浏览器中操作");
        }
    }

    private RestResponse getSource(String userIdentityId, String userIdentityType, String materialId, String materialType, String from){
        // 检测该用户是否已有此素材的来源记录
        CustomerClueSource source = service.selectByUser(userIdentityId, materialId);
        if(source == null){
            // 创建来源
            source = new CustomerClueSource();
            source.setAppId(super.getAppId());
            source.setCreateTime(new Date());
            source.setId(SequenceUtil.createUuid());
            // 来源参数获取的source，就是上级，查询父级，设置为父级关联
            CustomerClueSource parentSource = getSource(from);
            // Null only when from is blank; a non-blank id that matches nothing fails inside the
            // helper instead of becoming a root.
            if(parentSource == null){
                // 没有父级source
                source.setIdPath(source.getId());
                source.setLevel(1);
            } else{
                // idPath lists ids from root to self, comma-joined. For example, a parent with
                // idPath "a,b" and level 2 gives new id c the path "a,b,c" and level 3.
                source.setIdPath(parentSource.getIdPath() + "," + source.getId());
                source.setLevel(parentSource.getLevel() + 1);
            }
            source.setMaterialId(materialId);
            source.setMaterialType(materialType);
            source.setUserIdentityId(userIdentityId);
            source.setUserIdentityType(userIdentityType);
            service.insert(source);
            // 创建来源数据
            dataService.insert(new CustomerClueSourceData(source.getId()));
            // 初始化素材数据
            materialDataService.initIfNotExist(materialId, source.getAppId());
        }
        String code = appService.getCodeByAppId(super.getAppId());
        // Built for existing and new sources alike, e.g.
        // domain/code/customer-clue/article?id=M&from2=S, where code is the app's code and S is
        // this user's source id.
        String shareUrl = serverConfig.getDomain() + "/"+code+"/customer-clue/article?id="+materialId+"&from2="+source.getId();
        Bootmap response = new Bootmap();
        response.put("shareUrl", shareUrl);
        return RestResponse.success(response);
    }

    private CustomerClueSource getSource(String from){
        // Blank means no parent; a non-blank id must name an existing source or the request fails
        // with 参数错误.
        if(StringUtil.isNotBlank(from)){
            CustomerClueSource source = service.selectById(from);
            Checker.checkCondition(source == null, "参数错误");
            return source;
        }
        return null;
    }

}
