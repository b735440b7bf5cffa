/*
 * Manages member external attributes of text, web or mini-program type, both in corp WeChat and in
 * local storage. The read endpoints return stored attributes and mark those whose name matches a
 * template as not editable. delete, update and updateUser all go through saveAttr. saveAttr sends
 * one attribute per member to WeChat with the contact app's access token, checks WeChat's copy for
 * the first member, and then saves the attribute locally. update first works out which members
 * currently holding the attribute are absent from the request, and runs a delete pass for them
 * before the update pass.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.CropUserExternalAttrResponse;
import com.cyvedex.wechat.model.cron.CropUserRequest;
import com.cyvedex.wechat.model.cron.CropUserResponse;
import com.cyvedex.wechat.model.cron.external.MiniProgram;
import com.cyvedex.wechat.model.cron.external.Text;
import com.cyvedex.wechat.model.cron.external.Web;
import com.cyvedex.wechat.model.cron.external.WxExternalAttr;
import com.cyvedex.wechat.model.cron.external.WxExternalProfile;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttr;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttrTemplate;
import com.cyvedex.wx.enums.WxCropUserExternalAttrType;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropUserExternalAttrService;
import com.cyvedex.wx.service.crop.WxCropUserExternalAttrTemplateService;
import com.cyvedex.wx.service.crop.WxCropUserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/userExternalAttr")
public class UserExternalAttrController extends CrudController<WxCropUserExternalAttr> {
    private static final Logger log = LoggerFactory.getLogger(UserExternalAttrController.class);

    @Autowired
    private WxCropUserService wxCropUserService;

    @Autowired
    private CropWxService cropWxService;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private WxCropUserExternalAttrService wxCropUserExternalAttrService;

    @Autowired
    private WxCropUserExternalAttrTemplateService attrTemplateService;

    @Override
    public CrudService<WxCropUserExternalAttr> getService() {
        return (CrudService) wxCropUserExternalAttrService;
    }

    @GetMapping("/listJoinUser")
    public RestResponse listJoinUser(String userId, HttpServletRequest request) {
        List<String> userIdList = null;
        if (StringUtils.isNotBlank(userId)) {
            // Member ids arrive joined by underscores. A blank value passes a null list to
            // listJoinUser.
            userIdList = Arrays.asList(userId.split("_"));
        }
        List<WxCropUserExternalAttr> groupAttrList = wxCropUserExternalAttrService.listJoinUser(this.getAppId(), userIdList);
        if (Checker.listNotEmpty(groupAttrList)) {
            Map<String, WxCropUserExternalAttrTemplate> templateMap = attrTemplateService.selectMapGroupByName(super.getAppId());

            for (WxCropUserExternalAttr e : groupAttrList) {
                WxCropUserExternalAttrTemplate template = templateMap.get(e.getName());
                // An attribute is editable only when no template has its name; otherwise the tip
                // points to the template's function location.
                boolean editable = template == null;
                e.setEditable(editable);
                if (!editable) {
                    e.setEditTip("请前往" + template.getFunctionLocation() + "进行操作");
                }
            }
        }
        return RestResponse.success(groupAttrList);
    }

    /**
     * 根据用户和字段名称获取
     * @param userId 成员ID
     * @param type 对外字段类型
     * @param name 对外字段名称
     */
    @GetMapping("/getByUser")
    public RestResponse getByUser(String userId, Integer type, String name, HttpServletRequest request) {
        Shift.throwsIfBlank(userId, "成员id不能为空");
        Shift.throwsIfBlank(name, "对外字段名称不能为空");
        Shift.throwsIfNull(type, "对外字段类型不能为空");
        // The query matches type, name and userId only, with no app filter.
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("type", type)
                .eq("name", name)
                .eq("userId", userId);
        List<WxCropUserExternalAttr> attrList = wxCropUserExternalAttrService.selectList(criteria);
        // Only the first matching row is returned, and with no match the response body is null.
        WxCropUserExternalAttr attr = null;
        if (attrList != null && attrList.size() > 0) {
            attr = attrList.get(0);
        }
        return RestResponse.success(attr);
    }

    /**
     * 删除
     * 如果传userId,则按userId删除，如果只传 name,则删除所在组下的所有用户的 name 对应的 内容
     * @param attr WxCropUserExternalAttr
     */
    @PostMapping("/delete")
    public RestResponse delete(@Valid @RequestBody WxCropUserExternalAttr attr, HttpServletRequest request) {
        // With no member ids given, the delete targets every member who holds this type and name.
        // If nobody does, the list stays empty and saveAttr sends nothing to WeChat.
        if (attr.getUserIdList() == null || attr.getUserIdList().size() == 0) {
            attr.setUserIdList(new LinkedList<>());
            List<WxCropUserExternalAttr> attrList = wxCropUserExternalAttrService.selectListByTypeAndName(attr.getType(), attr.getName());
            if (attrList != null && attrList.size() > 0) {
                List<String> uidList = attrList.stream().map(WxCropUserExternalAttr::getUserId).collect(Collectors.toList());
                if (uidList != null && uidList.size() > 0) {
                    attr.setUserIdList(uidList);
                }
            }
        }
        // The true flag makes saveAttr check the attribute before sending and keep going past
        // per-member failures.
        return this.saveAttr(attr, true);
    }

    /**
     * 更新，先删除原来所在组，再更新
     * @param attr WxCropUserExternalAttr
     */
    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody WxCropUserExternalAttr attr, HttpServletRequest request) {
        Shift.throwsIfInvalid(!Collects.hasEle(attr.getUserIdList()), "成员ID不能为空 ");
        String name = attr.getName();
        // This is the same name-keyed template lookup that listJoinUser uses to mark attributes as
        // not editable.
        Map<String, WxCropUserExternalAttrTemplate> templateMap = attrTemplateService.selectMapGroupByName(super.getAppId());
        Checker.checkCondition(templateMap.containsKey(name), "请前往" + name + "功能区修改");

        // The requested ids are copied before the diff, so the update pass later receives exactly
        // the list the caller sent.
        List<String> updateList = new LinkedList<>(attr.getUserIdList());
        List<String> deleteList = new LinkedList<>();
        // 在修改的原来的组
        List<String> uidListDb = new LinkedList<>();
        List<WxCropUserExternalAttr> attrListDb = wxCropUserExternalAttrService.selectListByTypeAndName(attr.getType(), attr.getName());
        if (attrListDb != null && attrListDb.size() > 0) {
            List<String> uidList = attrListDb.stream().map(WxCropUserExternalAttr::getUserId).collect(Collectors.toList());
            uidListDb.addAll(uidList);
        }
        // 修正删除项
        for (String userId : attr.getUserIdList()) {
            if (uidListDb.contains(userId)) {
                uidListDb.remove(userId);
            }
        }
        if (uidListDb.size() > 0) {
            deleteList.addAll(uidListDb);
        }
        if (deleteList.size() > 0) {
            // The delete pass uses a fresh object carrying only type, name and the dropped ids.
            // Its response is discarded, and it also runs its own local save.
            WxCropUserExternalAttr delAttr = new WxCropUserExternalAttr();
            delAttr.setType(attr.getType());
            delAttr.setName(attr.getName());
            delAttr.setUserIdList(deleteList);
            this.saveAttr(delAttr, true);
        }

        attr.setUserIdList(updateList);
        return this.saveAttr(attr, false);
    }

    /**
     * 更新指定成员的对外属性
     * @param attr WxCropUserExternalAttr
     */
    @PostMapping("/updateUser")
    public RestResponse updateUser(@Valid @RequestBody WxCropUserExternalAttr attr, HttpServletRequest request) {
        // Unlike update there is no delete pass, so members outside the list keep their current
        // value.
        Shift.throwsIfInvalid(!Collects.hasEle(attr.getUserIdList()), "成员ID不能为空 ");
        String name = attr.getName();
        Map<String, WxCropUserExternalAttrTemplate> templateMap = attrTemplateService.selectMapGroupByName(super.getAppId());
        Checker.checkCondition(templateMap.containsKey(name), "请前往" + name + "功能区修改");
        return this.saveAttr(attr, false);
    }

    public RestResponse saveAttr(WxCropUserExternalAttr attr, boolean isDeleted) {
        // A name equal to this literal is refused before any member is looked up or any request is
        // sent.
        Shift.throwsIfInvalid(StringUtils.equals(attr.getName(),"小程序"),"不可录入敏感词 [小程序] ");

        // A null id list skips both the WeChat calls and the local save, but the method still
        // reports success.
        if (attr.getUserIdList() != null) {
            List<String> idList = attr.getUserIdList();
            List<WxCropUser> userList = wxCropUserService.selectListByIdList(idList);
            Map<String, WxCropUser> userMap = new HashMap<>();
            if (userList != null && userList.size() > 0) {
                for (WxCropUser user : userList) {
                    // Users are keyed by their local id, while the request to WeChat uses each
                    // user's WeChat userId.
                    userMap.put(user.getId(), user);
                }
            }

            CropApp cropApp = cropAppService.selectContact(this.getAppId());
            // One access token from the contact app is used for every member in this call.
            String accessToken = cropWxService.getCropAccessToken(cropApp);

            for (int index = 0; index < idList.size(); index++) {
                String id = idList.get(index);
                CropUserRequest userRequest = new CropUserRequest();
                WxCropUser wxCropUser = userMap.get(id);
                // Each entry is removed after it is read, so a duplicated id finds nothing the
                // second time and is skipped. For [u1, u1], only one request is sent.
                userMap.remove(id);
                if (wxCropUser == null) {
                    continue;
                }

                // type is unboxed from the request. A type outside the three known values sends
                // only type and name.
                int type = attr.getType();
                WxExternalAttr extAttr = new WxExternalAttr();
                extAttr.setType(type);
                extAttr.setName(attr.getName());
                if (type == WxCropUserExternalAttrType.TEXT.value()) {
                    extAttr.setText(Text.builder().value(attr.getTextValue()).build());
                } else if (type == WxCropUserExternalAttrType.WEB.value()) {
                    String url = attr.getWebUrl();
                    if (StringUtils.isNotBlank(url)) {
                        // The local user id is added to the web address as a query parameter:
                        // page?a=1 becomes page?a=1&userId=42, and page becomes page?userId=42. A
                        // '?' at position 0 does not count and gets a second '?'.
                        if (url.indexOf("?") > 0) {
                            url = url + "&userId=" + wxCropUser.getId();
                        } else {
                            url = url + "?userId=" + wxCropUser.getId();
                        }
                    }
                    Web web = new Web();
                    web.setTitle(attr.getWebTitle());
                    web.setUrl(url);
                    extAttr.setWeb(web);
                } else if (type == WxCropUserExternalAttrType.MINI_PROGRAM.value()) {
                    MiniProgram program = new MiniProgram();
                    program.setAppId(attr.getProgramAppId());
                    program.setTitle(attr.getProgramTitle());
                    program.setPagePath(attr.getProgramPagePath());
                    extAttr.setMiniProgram(program);
                }
                // Each request carries only this one attribute for this member.
                List<WxExternalAttr> list = new ArrayList<>();
                list.add(extAttr);
                WxExternalProfile wxExternalProfile = new WxExternalProfile();
                wxExternalProfile.setExternalAttrs(list);

                userRequest.setWxExternalProfile(wxExternalProfile);
                userRequest.setUserId(wxCropUser.getUserId());

                try {
                    // A delete checks that WeChat shows the attribute before clearing it, while a
                    // save checks after sending that WeChat kept it. Only index 0 is checked, so
                    // if the first id has no corp user, no check runs for that call.
                    if (isDeleted) {
                        if (index == 0) {
                            this.validate(accessToken, wxCropUser.getUserId(), attr);
                        }
                        wechatCronHelper.updateUser(accessToken, userRequest);
                    } else {
                        wechatCronHelper.updateUser(accessToken, userRequest);
                        if (index == 0) {
                            this.validate(accessToken, wxCropUser.getUserId(), attr);
                        }
                    }
                } catch (Exception e) {
                    // On a delete, the failure is only logged and the loop goes on to the next
                    // member.
                    log.error("{}", e);
                    // a value the host refused is not saved as if it were taken; a delete still goes on
                    // where the host no longer shows the attribute
                    if (!isDeleted) {
                        throw e;
                    }
                }
            }

            // The local save runs once after the loop with the attribute as given, and it includes
            // ids that were skipped because no corp user matched them.
            wxCropUserExternalAttrService.saveAttr(attr);
        }

        return RestResponse.success("更新成功");
    }

    /**
     * Reads the member back from WeChat and fails when the member has attributes and none of them
     * has this name. A null response or an empty attribute list passes without error.
     */
    private void validate(String accessToken, String wxUserId, WxCropUserExternalAttr attr) {
        CropUserResponse resp = wechatCronHelper.getUser(accessToken, wxUserId);
        if (resp != null) {
            List<CropUserExternalAttrResponse> userAttrList = resp.getUserAttrList();
            if (userAttrList != null && userAttrList.size() > 0) {
                List<String> nameList = userAttrList.stream().map(CropUserExternalAttrResponse::getName).collect(Collectors.toList());
                Shift.throwsIfInvalid(!nameList.contains(attr.getName()), "该对外属性「" + attr.getName() + "」不存在");
            }
        }
    }
}
