/*
 * Admin endpoints for SOP mission templates of two kinds, group send and moments. Several handlers
 * serve both kinds and tell them apart by the matched request path. Creating and editing a draft
 * validate materials and members, write the template row, then replace its materials and receiving
 * members through the material and to-user services. A published template can only have its name
 * and materials changed, through update-for-publish, and publishing itself is delegated to the
 * service for each kind. Every handler that loads a template by id first checks through
 * belongsToCurrentApp that it exists and belongs to the caller's app.
 */
package com.cyvedex.wxscrm.controller.admin.sop;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.exception.WegoException;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.util.RequestUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.sop.SopMissionMaterial;
import com.cyvedex.wxscrm.domain.sop.SopMissionTemplate;
import com.cyvedex.wxscrm.enums.MaterialType;
import com.cyvedex.wxscrm.enums.SopMissionTemplateFrequencyType;
import com.cyvedex.wxscrm.enums.SopMissionTemplatePublishStatus;
import com.cyvedex.wxscrm.enums.SopMissionType;
import com.cyvedex.wxscrm.model.request.sop.SopMissionTemplateGroupSendInsertRequest;
import com.cyvedex.wxscrm.model.request.sop.SopMissionTemplateGroupSendUpdateRequest;
import com.cyvedex.wxscrm.model.request.sop.SopMissionTemplateMaterialRequest;
import com.cyvedex.wxscrm.model.request.sop.SopMissionTemplateUserRequest;
import com.cyvedex.wxscrm.model.response.sop.SopMissionTemplateGetResponse;
import com.cyvedex.wxscrm.model.response.sop.SopMissionTemplateListResponse;
import com.cyvedex.wxscrm.model.response.sop.SopMissionTemplateUserResponse;
import com.cyvedex.wxscrm.service.sop.SopMissionMaterialService;
import com.cyvedex.wxscrm.service.sop.SopMissionTemplateService;
import com.cyvedex.wxscrm.service.sop.SopMissionTemplateToUserService;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class AdminSopMissionTemplateController extends SimpleController {

    @Autowired
    private SopMissionTemplateService service;

    @Autowired
    private SopMissionMaterialService materialService;

    @Autowired
    private SopMissionTemplateToUserService toUserService;

    @Autowired
    private WxCropUserService userService;

    @PostMapping({"/api/admin/v1/sop-mission-template/group-send/insert", "/api/admin/v1/sop-mission-template/moments/insert"})
    public RestResponse insert(@Validated @RequestBody SopMissionTemplateGroupSendInsertRequest request,
                               HttpServletRequest httpServletRequest) {

        // A WegoException raised inside the block is returned as an error response instead of
        // propagating. Materials, members and both times are all checked before the template row
        // is inserted.
        try {
            //校验字段
            List<SopMissionTemplateMaterialRequest> materials = request.getMaterials();
            validMaterials(materials);

            // 校验成员
            List<SopMissionTemplateUserRequest> users = request.getUsers();
            validUsers(users);

            SopMissionTemplate missionTemplate = new SopMissionTemplate();
            // Sets the common base fields using the current appId.
            BaseDomainUtil.initBaseDomain(missionTemplate, super.getAppId());
            missionTemplate.setEnabled(true);

            // Each time must parse in the year-to-second format that DateUtil checks. The second
            // argument names the field in the error.
            Date startTime = DateUtil.checkYYYYMMDDHHMMSS(request.getStartTime(), "开始时间");
            missionTemplate.setStartTime(startTime);
            Date endTime = DateUtil.checkYYYYMMDDHHMMSS(request.getEndTime(), "结束时间");
            missionTemplate.setEndTime(endTime);
            // A new template always starts as a one-off, unpublished, with zero goal and zero
            // target customer counts. Publishing is a separate call.
            missionTemplate.setFrequencyType(SopMissionTemplateFrequencyType.ONCE.value());
            missionTemplate.setGoalQuantity(0);
            missionTemplate.setName(request.getName());
            missionTemplate.setPublishStatus(SopMissionTemplatePublishStatus.NOT_PUBLISH.value());
            missionTemplate.setTargetCustomerQuantity(0);

            // One handler serves both insert paths. The moments path sets the moments type and an
            // empty JSON search condition, ignoring any condition sent. Any other path gets group
            // send with the request's condition.
            if (StringUtil.equals(RequestUtil.getRequestMapping(httpServletRequest)
                    , "/api/admin/v1/sop-mission-template/moments/insert")) {
                missionTemplate.setType(SopMissionType.MOMENTS.value());
                missionTemplate.setTargetCustomerSearchCondition("{}");
            } else {
                missionTemplate.setType(SopMissionType.GROUP_SEND.value());
                missionTemplate.setTargetCustomerSearchCondition(request.getTargetCustomerSearchCondition());
            }

            // The template is inserted before the material and member refreshes, because both
            // refreshes are keyed by its id.
            service.insert(missionTemplate);

            // 任务素材
            materialService.refreshTemplateMaterial(missionTemplate.getId(), super.getAppId(), materials);
            // 任务接收人
            toUserService.refreshTemplateMaterial(missionTemplate.getId(), super.getAppId(), users);

            return RestResponse.success("ok");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    /**
     * sop任务修改
     *
     * @param request SopMissionTemplateGroupSendUpdateRequest对象
     * @return RestResponse
     */
    @PostMapping({"/api/admin/v1/sop-mission-template/group-send/update", "/api/admin/v1/sop-mission-template/moments/update"})
    public RestResponse update(@Validated @RequestBody SopMissionTemplateGroupSendUpdateRequest request) {
        try {
            // 是否是草稿
            String id = request.getId();
            SopMissionTemplate missionTemplate = service.selectById(id);
            // A missing template and one owned by another app get the same not-found message.
            Checker.checkCondition(!belongsToCurrentApp(missionTemplate), "该sop任务不存在或已被删除");
            // This route is for drafts only. A published template is refused and must be edited
            // through update-for-publish.
            Checker.checkCondition(StringUtil.equals(missionTemplate.getPublishStatus(), SopMissionTemplatePublishStatus.PUBLISHED.value()), "前端跑错接口");

            // 校验字段
            List<SopMissionTemplateMaterialRequest> materials = request.getMaterials();
            validMaterials(materials);

            // 校验成员
            List<SopMissionTemplateUserRequest> users = request.getUsers();
            validUsers(users);

            // Only id, times, name, search condition and update time are set, so the type, status
            // and frequency fixed at insert stay as they were. The search condition is taken from
            // the request on both the group send and the moments path.
            SopMissionTemplate param = new SopMissionTemplate();
            param.setId(id);
            Date startTime = DateUtil.checkYYYYMMDDHHMMSS(request.getStartTime(), "开始时间");
            param.setStartTime(startTime);
            Date endTime = DateUtil.checkYYYYMMDDHHMMSS(request.getEndTime(), "结束时间");
            param.setEndTime(endTime);
            param.setName(request.getName());
            param.setTargetCustomerSearchCondition(request.getTargetCustomerSearchCondition());
            param.setUpdateTime(new Date());

            // The row is updated before the materials and members are replaced. Both lists were
            // already validated above.
            service.updateSelective(param);

            // 任务素材
            materialService.refreshTemplateMaterial(id, super.getAppId(), materials);
            // 任务接收人
            toUserService.refreshTemplateMaterial(missionTemplate.getId(), super.getAppId(), users);

            return RestResponse.success("修改成功");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    /**
     * 直接发布修改, 接口同样用于群发和朋友圈消息
     *
     * @param request SopMissionTemplateGroupSendUpdateRequest对象
     * @return RestResponse
     */
    @PostMapping({"/api/admin/v1/sop-mission-template/group-send/update-for-publish", "/api/admin/v1/sop-mission-template/moments/update-for-publish"})
    public RestResponse updateForPublish(@Validated @RequestBody SopMissionTemplateGroupSendUpdateRequest request) {
        try {
            // 是否是已发布
            String id = request.getId();
            SopMissionTemplate missionTemplate = service.selectById(id);
            Checker.checkCondition(!belongsToCurrentApp(missionTemplate), "该sop任务不存在或已被删除");
            // This is the reverse of update's check: only a published template may be edited here.
            Checker.checkCondition(!StringUtil.equals(missionTemplate.getPublishStatus(), SopMissionTemplatePublishStatus.PUBLISHED.value()), "前端跑错接口");

            // 校验字段
            List<SopMissionTemplateMaterialRequest> materials = request.getMaterials();
            // Only an empty list is refused here; the per-type field checks of validMaterials are
            // not run. Members are left as they are, since only materials are refreshed below.
            Checker.checkEmptyList(materials, "推送内容");

            // Once a template is published, its times and search condition are not written. Only
            // the name and update time change.
            SopMissionTemplate param = new SopMissionTemplate();
            param.setId(id);
            param.setName(request.getName());
            param.setUpdateTime(new Date());

            service.updateSelective(param);

            // 任务素材
            materialService.refreshTemplateMaterial(id, super.getAppId(), materials);

            return RestResponse.success("修改成功");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    @PostMapping("/api/admin/v1/sop-mission-template/group-send/publish")
    public RestResponse publishGroupSend(@NotBlankAndLength String id) {
        try {
            SopMissionTemplate missionTemplate = service.selectById(id);
            Checker.checkCondition(!belongsToCurrentApp(missionTemplate), "该sop任务不存在或已被删除");
            // Publishing again is refused. The service receives the template already loaded here,
            // so it is not read a second time.
            Checker.checkCondition(StringUtil.equals(missionTemplate.getPublishStatus(), SopMissionTemplatePublishStatus.PUBLISHED.value()), "该任务已发布，不可重复发布");
            service.publishGroupSend(missionTemplate);

            return RestResponse.success("发布成功，成员可以开始执行任务了");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }

    @PostMapping("/api/admin/v1/sop-mission-template/moments/publish")
    public RestResponse publishMoments(@NotBlankAndLength String id) {
        try {
            SopMissionTemplate missionTemplate = service.selectById(id);
            Checker.checkCondition(!belongsToCurrentApp(missionTemplate), "该sop任务不存在或已被删除");
            // These are the same guards as publishGroupSend, before handing off to the moments
            // publish.
            Checker.checkCondition(StringUtil.equals(missionTemplate.getPublishStatus(), SopMissionTemplatePublishStatus.PUBLISHED.value()), "该任务已发布，不可重复发布");
            service.publishMoments(missionTemplate);

            return RestResponse.success("发布成功，成员可以开始执行任务了");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
    }


    @GetMapping({"/api/admin/v1/sop-mission-template/group-send/page", "/api/admin/v1/sop-mission-template/moments/page"})
    public RestResponse selectPage(String publishStatus, String name, HttpServletRequest request) {
        // Paging parameters come from the request through the base controller. The type defaults
        // to group send and switches to moments only on the moments path.
        Page page = super.buildPage(request);
        String type = SopMissionType.GROUP_SEND.value();
        if(StringUtil.equals(RequestUtil.getRequestMapping(request), "/api/admin/v1/sop-mission-template/moments/page")) {
            type = SopMissionType.MOMENTS.value();
        }
        page.eq("type", type);
        // The status and name filters are optional and skipped when blank. The name uses a like
        // match rather than equality.
        if (StringUtil.isNotBlank(publishStatus)) {
            page.eq("publishStatus", publishStatus);
        }

        if (StringUtil.isNotBlank(name)) {
            page.like("name", name);
        }

        // The rows are mapped into the list response class and attached to the page, which is
        // itself the response body.
        List<SopMissionTemplateListResponse> list = service.selectList(page, SopMissionTemplateListResponse.class);
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping({"/api/admin/v1/sop-mission-template/group-send/get", "/api/admin/v1/sop-mission-template/moments/get"})
    public RestResponse get(@NotBlankAndLength String id) {
        SopMissionTemplate missionTemplate = service.selectById(id);
        // Ownership is checked here, before the materials and members are read by template id
        // alone.
        Checker.checkCondition(!belongsToCurrentApp(missionTemplate), "该任务不存在或已被删除");

        List<SopMissionMaterial> materialList = materialService.selectListBySopMissionTemplateId(id);

        List<SopMissionTemplateUserResponse> userList = toUserService.selectListBySopMissionTemplateId(id);
        return RestResponse.success(new SopMissionTemplateGetResponse(missionTemplate, materialList, userList));
    }

    /**
     * 校验素材
     *
     * @param materials 素材列表
     */
    private void validMaterials(List<SopMissionTemplateMaterialRequest> materials) {
        // An empty list is refused first. Each item's type must be text, image, image-text or
        // external link. The required fields and length limits then depend on the type: text
        // content up to 256 characters, an image URL up to 2304, and for image-text a link up to
        // 256 and a title up to 64. External links pass on the type check alone.
        Checker.checkEmptyList(materials, "推送内容");
        for (SopMissionTemplateMaterialRequest material : materials) {
            String materialType = material.getType();
            boolean materialTypeIsValid = StringUtil.in(materialType, new String[]{MaterialType.TEXT.value(), MaterialType.IMAGE.value(), MaterialType.IMAGE_TEXT.value(), MaterialType.EXTERNAL_LINK.value()});
            Checker.checkCondition(!materialTypeIsValid, "错误的内容类型");
            if (StringUtil.equals(materialType, MaterialType.TEXT.value())) {
                String content = material.getContent();
                Checker.checkBlankAndLength(content, "内容", 256);
            } else if (StringUtil.equals(materialType, MaterialType.IMAGE.value())) {
                String imageUrl = material.getImageUrl();
                Checker.checkBlankAndLength(imageUrl, "图片", 2304);
            } else if (StringUtil.equals(materialType, MaterialType.IMAGE_TEXT.value())) {
                String link = material.getLink();
                Checker.checkBlankAndLength(link, "链接", 256);
                String title = material.getTitle();
                Checker.checkBlankAndLength(title, "标题", 64);
            }
        }
    }

    /**
     * 校验成员
     *
     * @param users 成员列表
     */
    private void validUsers(List<SopMissionTemplateUserRequest> users) {
        Checker.checkEmptyList(users, "成员");
        // The requested wxUserIds are matched against the userId of the current app's members that
        // are not deleted, and the two counts must be equal. For example, three requested ids
        // where one member is deleted return two rows, and the request fails. An id from another
        // app fails the same way.
        List<String> wxUserIdList = Collects.of(users).toList(SopMissionTemplateUserRequest::getWxUserId);
        String appId = super.getAppId();
        List<WxCropUser> userList = userService.selectList(JpaCriteria.builder().eq("appId", appId).in("userId", wxUserIdList.toArray()).eq("isDeleted", false));
        Checker.checkCondition(!IntegerUtil.equals(users.size(), userList.size()), "成员非法，请确认所选成员均在职");
    }

    private boolean belongsToCurrentApp(SopMissionTemplate missionTemplate) {
        // A null template counts as not belonging, so each caller's single check covers both a
        // missing template and one owned by another app.
        return missionTemplate != null && StringUtil.equals(missionTemplate.getAppId(), super.getAppId());
    }
}
