/*
 * Keeps the mini-program "business card" external attribute on enterprise WeChat members in step
 * with a stored attribute template and with the list of business card members. Each of the two
 * async entry points first finds the local attribute rows that match a template name and the
 * members in the card list for an app. It then splits those members into ones that need the
 * attribute created, changed or removed. For each one it pushes the change to WeChat through
 * cropWxService, using a payload built by ofQyAttrParam or ofEmptyQyAttrParam, and only after that
 * call returns does it write the matching local row built by ofLocalAttr. A failure for one member
 * is logged and the loop carries on to the next member.
 */
package com.cyvedex.wxscrm.task;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wechat.model.cron.external.MiniProgram;
import com.cyvedex.wechat.model.cron.external.WxExternalAttr;
import com.cyvedex.wechat.model.cron.external.WxExternalProfile;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttr;
import com.cyvedex.wx.domain.crop.WxCropUserExternalAttrTemplate;
import com.cyvedex.wx.model.WxCropUserResponse;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropUserExternalAttrService;
import com.cyvedex.wx.service.crop.WxCropUserExternalAttrTemplateService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.service.CropBusinessCardService;
import com.cyvedex.wxscrm.service.CropBusinessCardUserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

@Component
public class CropBusinessCardTask {
    private static final Logger log = LoggerFactory.getLogger(CropBusinessCardTask.class);

    @Autowired
    private WxCropUserExternalAttrService attrService;
    @Autowired
    private WxCropUserExternalAttrTemplateService attrTemplateService;
    @Autowired
    private CropBusinessCardUserService businessCardUserService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WxCropUserService userService;
    @Autowired
    private CropBusinessCardService businessCardService;

    @Async
    public void updateBusinessCardWeappExternalAttrWhenAttrChanged(WxCropUserExternalAttrTemplate template, WxCropUserExternalAttrTemplate param) {
        String originalName = template.getName();
        String originalProgramTitle = template.getProgramTitle();
        String wxAppId = template.getProgramAppId();
        String pagePath = template.getProgramPagePath();
        String name = param.getName();
        String programTitle = param.getProgramTitle();
        // The app id, mini-program app id and page path all come from the old template, so within
        // this method only the name and the title can differ between old and new.
        String appId = template.getAppId();

        log.error("\r\n原始属性名：{}\r\n修改后属性名：{}\r\n原属性值：{}\r\n修改后属性值：{}",
                originalName, name,originalProgramTitle, programTitle);

        // 找出已经设置对外属性的成员
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("appId", appId);
        criteria.eq("type", 2);
        criteria.eq("name", originalName);
        // Local rows still stored under the old name (type 2 is the mini-program attribute type
        // used throughout) show which members already carry the attribute.
        List<WxCropUserExternalAttr> attrList = attrService.selectList(criteria);
        // Keyed by the local member id, which is the same key userMap uses below, so the
        // containsKey checks compare like with like.
        Map<String, WxCropUserExternalAttr> attrMap = Collects.of(attrList).toMap(WxCropUserExternalAttr::getUserId);

        // 查找该应用下所有在名片列表下的员工
        List<WxCropUser> userList = businessCardUserService.selectUserListByAppId(appId);
        // 找出员工列表中未配置对外名片属性的成员
        Map<String, WxCropUser> userMap = Collects.of(userList).toMap(GenericDomain::getId);
        List<String> needCreateAttrWxUserIdList = new ArrayList<>();
        List<String> needModifyAttrWxUserIdList = new ArrayList<>();
        // Every card member lands in exactly one list: members with an existing row are updated,
        // the rest are created; both lists hold WeChat user ids, not local ids.
        for (Map.Entry<String, WxCropUser> entry : userMap.entrySet()) {
            String userId = entry.getKey();
            String wxUserId = entry.getValue().getUserId();
            if (attrMap.containsKey(userId)) {
                needModifyAttrWxUserIdList.add(wxUserId);
            } else {
                needCreateAttrWxUserIdList.add(wxUserId);
            }
        }
        log.error("\r\n对外名片属性值变更：\r\n属性名【{}】变更为【{}】，属性值【{}】变更为【{}】" +
                        "\r\n需要添加对外属性的成员：{}\r\n需要更新对外属性的成员：{}\r\n",
                originalName,
                name,
                originalProgramTitle,
                programTitle,
                needCreateAttrWxUserIdList,
                needModifyAttrWxUserIdList);

        // The CropApp record with agent id "-1" is the one used to authorise the member updates
        // sent to WeChat.
        CropApp cropApp = cropAppService.selectByAppIdAndAgentId(appId, "-1");

        // 创建属性
        if (Checker.listNotEmpty(needCreateAttrWxUserIdList)) {
            StringBuffer createLogBuffer = new StringBuffer("\r\n");
            // Reverse map from WeChat user id back to the local member, needed because the lists
            // hold WeChat ids while card and attribute lookups use local ids.
            Map<String, WxCropUser> wxUserIdMap = Collects.of(userList).toMap(WxCropUser::getUserId);
            for (String wxUserId : needCreateAttrWxUserIdList) {
                try {
                    String userId = wxUserIdMap.get(wxUserId).getId();
                    // A member without a business card is skipped, because the mini-program page
                    // path is built by appending the card id, e.g. a template path "p/card?id="
                    // and card id "15" give "p/card?id=15".
                    CropBusinessCard businessCard = businessCardService.selectByUserId(userId);
                    if (businessCard == null) {
                        createLogBuffer.append("成员【" + wxUserId + "】的对外名片属性创建失败：因为没有名片" + "\r\n");
                        continue;
                    }
                    // 基于原始属性名更新标题和路径
                    cropWxService.updateUserInfo(cropApp, ofQyAttrParam(wxAppId, programTitle, pagePath + businessCard.getId(), name, originalName, wxUserId));
                    // 更新成功后，添加本地属性
                    if (StringUtil.isNotBlank(name)) {
                        // Runs only when updateUserInfo returned without throwing; if the new name
                        // is blank, WeChat was only told to clear the old attribute, so no local
                        // row is written.
                        attrService.insert(ofLocalAttr(appId, wxAppId, programTitle, pagePath + businessCard.getId(), name, userId));
                    }
                    createLogBuffer.append("成员【" + wxUserId + "】的对外名片属性创建成功" + "\r\n");
                    log.error("成员【{}】的对外名片属性创建成功", wxUserId);
                } catch (Exception e) {
                    // Any exception, including one from the WeChat call, lands here, so that
                    // member keeps its old local state and the loop goes on with the next one.
                    createLogBuffer.append("成员【" + wxUserId + "】的对外名片属性创建失败" + "\r\n");
                    log.error("成员【{}】的对外名片属性创建失败：{}", wxUserId, e);
                }
            }
            log.error(createLogBuffer.toString());
        }
        if (Checker.listNotEmpty(needModifyAttrWxUserIdList)) {
            // Members who already have the attribute are only touched when the name or the title
            // actually changed; with neither changed, the whole update branch is skipped.
            boolean changed = !StringUtil.equals(originalName, name) || !StringUtil.equals(originalProgramTitle, programTitle);
            if (changed) {
                StringBuffer modifyLogBuffer = new StringBuffer("\r\n");
                Map<String, WxCropUser> wxUserIdMap = Collects.of(userList).toMap(WxCropUser::getUserId);
                for (String wxUserId : needModifyAttrWxUserIdList) {
                    try {
                        // The same remote payload as in the create branch is sent: the old name is
                        // cleared and the new name, if not blank, is added.
                        String userId = wxUserIdMap.get(wxUserId).getId();
                        CropBusinessCard businessCard = businessCardService.selectByUserId(userId);
                        if (businessCard == null) {
                            modifyLogBuffer.append("成员【" + wxUserId + "】的对外名片属性更新失败：因为没有名片" + "\r\n");
                            continue;
                        }
                        // 基于原始名称更新微信属性名称和标题
                        cropWxService.updateUserInfo(cropApp, ofQyAttrParam(wxAppId, programTitle, pagePath + businessCard.getId(), name, originalName, wxUserId));
                        // 更新成功后，修改本地属性
                        WxCropUserExternalAttr attr = attrMap.get(userId);
                        // 如果属性名称不为空，更新属性
                        if (StringUtil.isNotBlank(name)) {
                            WxCropUserExternalAttr attrParam = ofLocalAttr(appId, wxAppId, programTitle, pagePath + businessCard.getId(), name, userId);
                            // The new object gets the id of the existing row and has any create
                            // time cleared, so updateSelective targets that row rather than
                            // inserting a new one.
                            attrParam.setCreateTime(null);
                            attrParam.setId(attr.getId());
                            attrService.updateSelective(attrParam);
                        }
                        // 属性名称为空，则删除属性
                        else {
                            // A blank new name means the attribute was cleared in WeChat, so the
                            // local row stored under the old name is removed as well.
                            attrService.delete(JpaCriteria.builder().eq("userId", userId).eq("name", originalName).eq("type", 2));
                        }
                        modifyLogBuffer.append("成员【" + wxUserId + "】的对外名片属性更新成功" + "\r\n");
                    } catch (Exception e) {
                        modifyLogBuffer.append("成员【" + wxUserId + "】的对外名片属性更新失败" + "\r\n");
                        log.error("成员【{}】的对外名片属性更新失败：{}", wxUserId, e);
                    }
                }
                log.error(modifyLogBuffer.toString());
            } else {
                // Nothing to push: neither the name nor the title differs from the stored
                // template.
                log.error("对外属性未发生变化，所以不更新");
            }
        }
    }

    /**
     * 名片成员列表变更时，更新引入了对外名片属性的员工
     * 如果成员列表新增员工，则新员工引入该企业名片的对外名片属性
     * 如果成员列表中移除了员工，则将该员工从引入该企业名片的对外名片属性的员工中移除
     */
    @Async
    public void updateBusinessCardWeappExternalAttrWhenUserChanged(String appId) {
        // Syncs after the card member list changed; without a configured template for the app,
        // nothing is done.
        WxCropUserExternalAttrTemplate template = attrTemplateService.selectBusinessCardAttrTemplate(appId);
        if (template == null) {
            log.error("对外名片属性模板未配置，无需更新成员对外属性");
            return;
        }

        // 找出已经设置对外属性的成员
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("appId", appId);
        criteria.eq("type", 2);
        criteria.eq("name", template.getName());
        List<WxCropUserExternalAttr> attrList = attrService.selectList(criteria);
        // Rows are matched by the current template name, so members whose row holds another name
        // count as lacking the attribute.
        Map<String, WxCropUserExternalAttr> attrMap = Collects.of(attrList).toMap(WxCropUserExternalAttr::getUserId);

        // 查找该应用下所有在名片列表下的员工
        List<WxCropUser> userList = businessCardUserService.selectUserListByAppId(appId);
        // 找出员工列表中未配置对外名片属性的成员
        Map<String, WxCropUser> userMap = Collects.of(userList).toMap(WxCropUser::getId);
        List<String> needCreateAttrWxUserIdList = new ArrayList<>();
        List<String> needRemoveAttrUserIdList = new ArrayList<>();
        // Card members with no matching row need the attribute created.
        for (Map.Entry<String, WxCropUser> entry : userMap.entrySet()) {
            String userId = entry.getKey();
            String wxUserId = entry.getValue().getUserId();
            if (!attrMap.containsKey(userId)) {
                needCreateAttrWxUserIdList.add(wxUserId);
            }
        }
        // Rows whose member is no longer in the card list need the attribute removed; this list
        // holds local ids, not WeChat ids.
        for (Map.Entry<String, WxCropUserExternalAttr> entry : attrMap.entrySet()) {
            String userId = entry.getKey();
            if (!userMap.containsKey(userId)) {
                needRemoveAttrUserIdList.add(userId);
            }
        }
        log.error("\r\n名片成员变更：\r\n需要添加对外属性的成员：{}\r\n需要删除对外属性的员工：{}",
                needCreateAttrWxUserIdList,
                needRemoveAttrUserIdList);

        CropApp cropApp = cropAppService.selectByAppIdAndAgentId(appId, "-1");
        // All attribute values come from the current template, so every new member gets the same
        // title and base page path.
        String wxAppId = template.getProgramAppId();
        String programTitle = template.getProgramTitle();
        String pagePath = template.getProgramPagePath();
        String name = template.getName();

        // 创建属性
        if (Checker.listNotEmpty(needCreateAttrWxUserIdList)) {
            StringBuffer createLogBuffer = new StringBuffer("\r\n");
            Map<String, WxCropUser> wxUserIdMap = Collects.of(userList).toMap(WxCropUser::getUserId);
            for (String wxUserId : needCreateAttrWxUserIdList) {
                try {
                    String userId = wxUserIdMap.get(wxUserId).getId();
                    // Same rule as in the template-change flow: without a card there is no page
                    // path to point at, so the member is skipped.
                    CropBusinessCard businessCard = businessCardService.selectByUserId(userId);
                    if (businessCard == null) {
                        createLogBuffer.append("成员【" + wxUserId + "】的对外名片属性创建失败：因为没有名片" + "\r\n");
                        continue;
                    }
                    // 更新时反正没有原属性名称，所以原属性名设置为null就行
                    cropWxService.updateUserInfo(cropApp, ofQyAttrParam(wxAppId, programTitle, pagePath + businessCard.getId(), name, null, wxUserId));
                    // 更新成功后，添加本地属性
                    attrService.insert(ofLocalAttr(appId, wxAppId, programTitle, pagePath + businessCard.getId(), name, userId));
                    // Only reached after both the WeChat update with a null old name (so the
                    // payload only adds) and the local insert succeed.
                    createLogBuffer.append("成员【" + wxUserId + "】的对外名片属性创建成功" + "\r\n");
                    log.error("成员【{}】的对外名片属性创建成功", wxUserId);
                } catch (Exception e) {
                    createLogBuffer.append("成员【" + wxUserId + "】的对外名片属性创建失败" + "\r\n");
                    log.error("成员【{}】的对外名片属性创建失败：{}", wxUserId, e);
                }
            }
            log.error(createLogBuffer.toString());
        }
        // 删除属性
        if (Checker.listNotEmpty(needRemoveAttrUserIdList)) {
            StringBuffer removeLogBuffer = new StringBuffer("\r\n");
            for (String userId : needRemoveAttrUserIdList) {
                // The removal list holds local ids, so the member is loaded to get its WeChat user
                // id; a member that no longer exists is logged as failed and skipped.
                WxCropUser user = userService.selectById(userId);
                if (user == null) {
                    removeLogBuffer.append("成员【" + userId + "】的对外名片属性删除失败" + "\r\n");
                    continue;
                }
                String wxUserId = user.getUserId();
                try {
                    // Sends the template name with empty mini-program fields, then deletes the
                    // local row by member, name and the template's own type.
                    cropWxService.updateUserInfo(cropApp, ofEmptyQyAttrParam(name, wxUserId));
                    attrService.delete(JpaCriteria.builder().eq("userId", userId).eq("name", name).eq("type", template.getType()));
                    removeLogBuffer.append("成员【" + wxUserId + "】的对外名片属性删除成功" + "\r\n");
                } catch (Exception e) {
                    removeLogBuffer.append("成员【" + wxUserId + "】的对外名片属性删除失败" + "\r\n");
                    log.error("成员【{}】的对外名片属性删除失败：{}", wxUserId, e);
                }
            }
            log.error(removeLogBuffer.toString());
        }
    }

    /**
     * 传入原始属性名称，方便更新原属性
     */
    private WxCropUserResponse ofQyAttrParam(String wxAppId, String programTitle, String pagePath, String name, String originalName, String wxUserId) {
        // 移除原属性，添加新属性
        List<WxExternalAttr> list = new ArrayList<>(2);
        // 原始属性名称不为空
        if (StringUtil.isNotBlank(originalName)) {
            // 移除原属性
            MiniProgram originalMiniProgram = MiniProgram.builder().title("").appId("").pagePath("").build();
            // When an old name is given, a first entry with empty title, app id and page path is
            // sent under that name so WeChat clears it; e.g. old "Card" and new "My card" give
            // [Card with empty fields, My card with values].
            WxExternalAttr originalAttr = WxExternalAttr.builder().type(2).name(originalName).miniProgram(originalMiniProgram).build();
            list.add(originalAttr);
        }
        // 新属性名称不为空
        if (StringUtil.isNotBlank(name)) {
            // 添加新属性
            MiniProgram newMiniProgram = MiniProgram.builder().title(programTitle).appId(wxAppId).pagePath(pagePath).build();
            // The second entry carries the real mini-program values; a blank new name leaves it
            // out, so the payload only clears, and with both names blank the list is empty.
            WxExternalAttr newAttr = WxExternalAttr.builder().type(2).name(name).miniProgram(newMiniProgram).build();
            list.add(newAttr);
        }
        // The payload carries only the WeChat user id and the external profile holding the built
        // list.
        WxCropUserResponse response = new WxCropUserResponse();
        WxExternalProfile wxExternalProfile = new WxExternalProfile();
        wxExternalProfile.setExternalAttrs(list);
        response.setUserId(wxUserId);
        response.setWxExternalProfile(wxExternalProfile);
        return response;
    }

    /**
     * Builds a one-entry payload that clears the named attribute for one member by sending empty
     * mini-program fields.
     */
    private WxCropUserResponse ofEmptyQyAttrParam(String name, String wxUserId) {
        WxCropUserResponse response = new WxCropUserResponse();
        WxExternalProfile wxExternalProfile = new WxExternalProfile();
        List<WxExternalAttr> list = new ArrayList<>(1);
        MiniProgram miniProgram = MiniProgram.builder().title("").appId("").pagePath("").build();
        WxExternalAttr build = WxExternalAttr.builder().type(2).name(name).miniProgram(miniProgram).build();
        list.add(build);
        wxExternalProfile.setExternalAttrs(list);
        response.setUserId(wxUserId);
        response.setWxExternalProfile(wxExternalProfile);
        return response;
    }

    /**
     * Builds a local attribute row of type 2 for the member's local id; initBaseDomain is called
     * with the app id before the attribute fields are set.
     */
    private WxCropUserExternalAttr ofLocalAttr(String appId, String wxAppId, String programTitle, String pagePath, String name, String userId) {
        WxCropUserExternalAttr attr = new WxCropUserExternalAttr();
        BaseDomainUtil.initBaseDomain(attr, appId);
        attr.setUserId(userId);
        attr.setProgramAppId(wxAppId);
        attr.setProgramPagePath(pagePath);
        attr.setProgramTitle(programTitle);
        attr.setType(2);
        attr.setName(name);
        return attr;
    }
}
