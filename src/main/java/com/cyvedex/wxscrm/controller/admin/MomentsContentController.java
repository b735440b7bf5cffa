/*
 * Manages moments posts for the admin side. Each post is a MomentsContent row whose text lives in
 * a separate Content row, linked by contentId, with upload rows and target member rows keyed by
 * momentsContentId. Create and update write these tables inside one transaction, and both resolve
 * the requested members and departments to WxCropUser rows through
 * parseUserFromMomentsUserRequest; the read endpoints reassemble the parts. Posts start unpushed,
 * push flips the status once, and deletion only sets the isDeleted flag. Two further endpoints
 * read and write external profile attributes of members through CropWxService and keep
 * MomentsConfig rows in step with them.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.App;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.service.AppService;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wechat.model.cron.external.Web;
import com.cyvedex.wechat.model.cron.external.WxExternalAttr;
import com.cyvedex.wechat.model.cron.external.WxExternalProfile;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.model.WxCropUserResponse;
import com.cyvedex.wx.model.crop.WxCropDeptResponse;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.MomentsConfig;
import com.cyvedex.wxscrm.domain.MomentsContent;
import com.cyvedex.wxscrm.domain.MomentsUploadContent;
import com.cyvedex.wxscrm.domain.MomentsUser;
import com.cyvedex.wxscrm.model.request.MomentsContentRequest;
import com.cyvedex.wxscrm.model.request.MomentsToCropUser;
import com.cyvedex.wxscrm.model.request.MomentsUserRequest;
import com.cyvedex.wxscrm.persistence.MomentsConfigMapper;
import com.cyvedex.wxscrm.service.MomentsContentService;
import com.cyvedex.wxscrm.service.MomentsUploadContentService;
import com.cyvedex.wxscrm.service.MomentsUserService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminMomentsContentController")
public class MomentsContentController extends CrudController<MomentsContent> {

    @Autowired
    private MomentsContentService momentsContentService;

    @Autowired
    private MomentsUploadContentService uploadContentService;

    @Autowired
    private MomentsUserService momentsUserService;

    @Autowired
    private ContentService contentService;

    @Autowired
    private WxCropUserService wxCropUserService;

    @Autowired
    private CropAppService cropAppService;

    @Autowired
    private CropWxService cropWxService;

    /**
     * Used directly as a mapper rather than through a service; only the member profile endpoints
     * read and delete MomentsConfig rows with it.
     */
    @Autowired
    private MomentsConfigMapper momentsConfigMapper;

    @Autowired
    private AppService appService;

    @Autowired
    private ConfigService configService;

    @Override
    public CrudService<MomentsContent> getService() {
        return momentsContentService;
    }

    /**
     * 获取朋友圈内容
     *
     * @param id 朋友圈id
     * @return 内容
     */
    @GetMapping("/api/admin/v1/moments/content")
    public RestResponse getMomentsContent(String id) {
        MomentsContent momentsContent = momentsContentService.selectById(id);
        // Rejects a missing row before getContentId is dereferenced, and hides soft-deleted posts
        // from this read.
        Shift.throwsIfInvalid(momentsContent == null || momentsContent.getIsDeleted(), "动态不存在或者已删除");

        Content content = contentService.selectById(momentsContent.getContentId());

        // Attachments come back in seqNum order and members unordered. The post text is copied
        // from the linked Content row onto the returned object.
        List<MomentsUploadContent> momentsUploadContents = uploadContentService.selectList(
                JpaCriteria.builder()
                        .eq("momentsContentId", momentsContent.getId())
                        .orderBy("seqNum asc"));

        List<MomentsUser> momentsUsers = momentsUserService.selectList(JpaCriteria.builder().eq("momentsContentId", momentsContent.getId()));
        momentsContent.setContent(content.getContent());
        momentsContent.setMomentsUploadContentList(momentsUploadContents);
        momentsContent.setMomentsUsers(momentsUsers);
        return RestResponse.success(momentsContent);
    }

    /**
     * 朋友圈内容页面
     *
     * @param request request
     * @return 结果
     */
    @GetMapping("/api/admin/v1/moments/content/page")
    public RestResponse momentsContentPage(HttpServletRequest request) {
        Page page = buildPage(request);
        // momentsContentService.page fills the post rows. Members and uploads for the whole page
        // are then fetched with two batched id-list queries instead of one query per post.
        List<MomentsContent> contentList = momentsContentService.page(page);
        if (contentList != null && contentList.size() > 0) {
            List<String> idList = contentList.stream().map(GenericDomain::getId).collect(Collectors.toList());
            List<MomentsUser> userLisdt = momentsUserService.selectListByContentIdList(idList);
            List<MomentsUploadContent> uploadList = uploadContentService.selectListByMomentsIdList(idList);
            for (MomentsContent content : contentList) {
                String contentId = content.getId();
                if (userLisdt != null && userLisdt.size() > 0) {
                    // Rows are grouped by momentsContentId, and a post with no matching group
                    // keeps its name and upload lists unset. For example, member rows (A,u1),
                    // (A,u2) and (B,u3) give post A the names u1 and u2 and give post B the name
                    // u3.
                    Map<String, List<MomentsUser>> userMap = userLisdt.stream()
                            .collect(Collectors.groupingBy(MomentsUser::getMomentsContentId));
                    if (userMap.containsKey(contentId)) {
                        // distinct() runs on MomentsUser objects before they are mapped to names,
                        // so duplicates are removed by MomentsUser equality, not by name.
                        List<String> userNameList = userMap.get(contentId)
                                .stream()
                                .distinct()
                                .map(MomentsUser::getName)
                                .collect(Collectors.toList());
                        content.setUserNameList(userNameList);
                    }
                }

                if (uploadList != null && uploadList.size() > 0) {
                    Map<String, List<MomentsUploadContent>> uploadMap = uploadList.stream()
                            .collect(Collectors.groupingBy(MomentsUploadContent::getMomentsContentId));
                    if (uploadMap.containsKey(contentId)) {
                        content.setMomentsUploadContentList(uploadMap.get(contentId));
                    }
                }
            }
        }
        // The page object that carried the filters is reused as the response body, with the
        // enriched rows as its list.
        page.setList(contentList);
        return RestResponse.success(page);
    }

    @GetMapping("/api/admin/v1/moments/pageUser")
    public RestResponse pageUser(HttpServletRequest request) {
        Page page = buildPage(request);
        // Restricts the member page to a single post through an equality filter on
        // momentsContentId.
        page.eq("momentsContentId");
        List<MomentsUser> userList = momentsUserService.selectPage(page);
        page.setList(userList);
        return RestResponse.success(page);
    }

    /**
     * 修改朋友圈内容
     *
     * @param request 请求
     * @return 结果
     */
    @PostMapping("/api/admin/v1/moments/content")
    @Transactional(rollbackFor = Exception.class)
    public RestResponse updateMomentsContent(@Valid @RequestBody MomentsContentRequest request) {
        String id = request.getId();
        // Like the get endpoint, missing and soft-deleted rows are both rejected.
        MomentsContent momentsContent = momentsContentService.selectById(id);
        Checker.checkCondition(momentsContent == null || momentsContent.getIsDeleted(), "该动态不存在或已删除");
        // Only the id and the new text are set on this Content. The selective update therefore
        // targets the text of the linked row.
        Content content = new Content();
        content.setId(momentsContent.getContentId());
        content.setContent(request.getContent());
        contentService.updateSelective(content);
        // Attachments and members are replaced as a whole: the existing rows for the post are
        // deleted and the lists from the request are inserted. If parseUserFromMomentsUserRequest
        // then rejects an empty member list, rollbackFor = Exception.class makes the transaction
        // undo these deletes as well.
        uploadContentService.delete(JpaCriteria.builder().eq("momentsContentId", momentsContent.getId()));

        // An empty or missing upload list leaves the post with no attachments after the delete
        // above.
        if (Checker.listNotEmpty(request.getMomentsUploadContentList())) {
            uploadContentService.insertMomentsUploadContent(request.getMomentsUploadContentList(), momentsContent.getId());
        }

        momentsUserService.delete(JpaCriteria.builder().eq("momentsContentId", momentsContent.getId()));
        List<WxCropUser> userList = parseUserFromMomentsUserRequest(request.getMomentsUsers());
        momentsUserService.insertMomentUser(userList, momentsContent.getId());
        // Only the linked tables receive request data here; the post row itself is written back
        // from the entity as it was loaded.
        momentsContentService.updateSelective(momentsContent);
        return RestResponse.success("修改成功");
    }


    /**
     * 添加朋友圈内容
     *
     * @param request 内容
     * @return 结果
     */
    @PostMapping("/api/admin/v1/moments/content/add")
    @Transactional(rollbackFor = Exception.class)
    public RestResponse addMomentsContent(@Valid @RequestBody MomentsContentRequest request) {
        List<MomentsUserRequest> momentsUsers = request.getMomentsUsers();
        // Members are checked before anything is inserted, so an empty list fails without creating
        // a Content row or a post row.
        Checker.checkCondition(Checker.listIsEmpty(momentsUsers), "成员或部门不能为空");

        Content content = new Content();
        // The Content id is generated up front so that the post can reference it through contentId
        // without reading an id back from the insert.
        content.setId(SequenceUtil.createUuid());
        content.setContent(request.getContent());
        content.setAppId(getAppId());
        contentService.insert(content);

        MomentsContent momentsContent = new MomentsContent();
        BaseDomainUtil.initBaseDomain(momentsContent, super.getAppId());
        momentsContent.setType(request.getType());
        momentsContent.setTitle(null);
        momentsContent.setContentId(content.getId());
        // New posts start with status false (not yet pushed) and a null title. Within this
        // controller, push is the only step that sets status to true.
        momentsContent.setStatus(false);
        momentsContent.setCreateBy(authenticationUser.getUserId());
        momentsContentService.insert(momentsContent);

        if (Checker.listNotEmpty(request.getMomentsUploadContentList())) {
            uploadContentService.insertMomentsUploadContent(request.getMomentsUploadContentList(), momentsContent.getId());
        }

        List<WxCropUser> userList = parseUserFromMomentsUserRequest(momentsUsers);
        momentsUserService.insertMomentUser(userList, momentsContent.getId());
        // The response carries the new post's id, which the other endpoints take as their id
        // parameter.
        return RestResponse.success(momentsContent.getId());
    }

    /**
     * 朋友圈内容删除
     * 伪删除
     *
     * @param id id
     * @return return
     */
    @PostMapping("/api/admin/v1/moments/content/deleted")
    @Transactional(rollbackFor = Exception.class)
    public RestResponse deleted(String id) {
        MomentsContent momentsContent = momentsContentService.selectById(id);
        Shift.throwsIfNull(momentsContent, "该动态不存在");

        // This is a soft delete: the row stays and only isDeleted is set. Unlike the get and
        // update endpoints, this one does not reject a post that is already deleted.
        momentsContent.setIsDeleted(true);
        return super.update(momentsContent);
    }

    /**
     * 推送
     *
     * @param id id
     * @return 结果
     */
    @PostMapping("/api/admin/v1/moments/push")
    @Transactional(rollbackFor = Exception.class)
    public RestResponse push(String id) {
        MomentsContent momentsContent = momentsContentService.selectById(id);
        Shift.throwsIfNull(momentsContent, "该动态不存在");
        // A post whose status is already true is rejected, so each post can be pushed only once.
        // pushTime records when the status flipped.
        Shift.throwsIfInvalid(momentsContent.getStatus(), "该动态已经推送过了");

        momentsContent.setStatus(true);
        momentsContent.setPushTime(new Date());
        return super.update(momentsContent);
    }

    /**
     * 成员和部门的联系人
     *
     * @return 结果
     */
    @GetMapping("/api/admin/v1/moments/members/trees")
    public RestResponse membersLinks() {
        // Returns the department tree built by wxCropUserService.tree unchanged.
        List<WxCropDeptResponse> treeList = wxCropUserService.tree();
        return RestResponse.success(treeList);
    }


    @GetMapping("/api/admin/v1/moments/members")
    public RestResponse members() {
        Checker.checkCondition(true,"该api已废弃，请使用/api/admin/v1/moments-user/list");
        // 动态名称
        Config nameConfig = configService.selectByKey("moments_name");

        // For each MomentsConfig saved for this app, the member's contact info is fetched through
        // the app's CropApp. It is then searched for an external attribute whose name equals the
        // moments_name config value.
        List<MomentsConfig> momentsConfigs = momentsConfigMapper.selectList(JpaCriteria.builder().eq("appId", getAppId()));
        CropApp cropApp = cropAppService.selectByAppIdAndAgentId(getAppId(), "-1");
        List<String> result = new ArrayList<>();
        momentsConfigs.forEach(m -> {
            boolean isDeleted = true;
            // Any failure inside the try leaves isDeleted true, including a missing
            // external_profile or a remote error. In that case the member's MomentsConfig row is
            // removed, just as when no attribute matches.
            try {
                JSONObject contactUserInfo = cropWxService.getContactUserInfo(cropApp, m.getUserId());
                String userId = contactUserInfo.getString("userid");
                JSONArray attrs = contactUserInfo.getJSONObject("external_profile").getJSONArray("external_attr");

                List<WxExternalAttr> list = attrs.toJavaList(WxExternalAttr.class);
                for (WxExternalAttr wxExternalAttr : list) {
                    if (StringUtil.equals(wxExternalAttr.getName(), nameConfig.getValue())) {
                        result.add(userId);
                        isDeleted = false;
                        break;
                    }
                }
            } catch (Exception ignored) {
            }
            if (isDeleted) {
                momentsConfigMapper.delete(JpaCriteria.builder().eq("userId", m.getUserId()));
            }
        });

        // Returning early skips the in() query with an empty userId array.
        if (result.isEmpty()) {
            return RestResponse.success(result);
        }
        // Only display columns are selected for the matched members, who are looked up by userId
        // rather than by id.
        List<WxCropUser> wxCropUsers = wxCropUserService.selectList(JpaCriteria.builder()
                .select("id, userId, name, position, thumbAvatar, avatar")
                .in("userId", result.toArray()));

        return RestResponse.success(wxCropUsers);
    }


    /**
     * 动态关联联系人
     *
     * @param momentsToCropUser 联系人列表
     * @return 结果
     */
    @PostMapping("/api/admin/v1/moments/members/links")
    public RestResponse setMembersLinks(@RequestBody MomentsToCropUser momentsToCropUser) {

        Checker.checkCondition(true,"该api已废弃，请使用/api/admin/v1/moments-user/update");
        List<String> idList = momentsToCropUser.getIds();
        Shift.throwsIfNull(idList, "成员ID不能为空");
        Config nameConfig = configService.selectByKey("moments_name");
        Config linkConfig = configService.selectByKey("moments_link_title");

        Shift.throwsIfNull(nameConfig,"请设置动态圈的名称");
        Shift.throwsIfNull(linkConfig,"请设置动态圈的链接标题");

        String momentsName = nameConfig.getValue();

        CropApp cropApp = cropAppService.selectByAppIdAndAgentId(getAppId(), "-1");

        App app = appService.selectByAppId(getAppId());

        String url = "http://h5.example/" + app.getCode() + "/scrm/POUND/moments?id=";
        List<String> configUserIdList = new LinkedList<>();
        // configUserIdList starts as every userId saved for this app and ends holding only the
        // saved users that are absent from the request. For example, if u1 and u2 are saved and
        // the request resolves to u2 and u3, then u3 is queued for insert, u2 is removed from the
        // list, and u1 is left to be cleared below.
        List<MomentsConfig> configListDb = momentsConfigMapper.selectList(JpaCriteria.builder().eq("appId", getAppId()));
        if (configListDb != null && configListDb.size() > 0) {
            for (MomentsConfig config : configListDb) {
                configUserIdList.add(config.getUserId());
            }
        }

        if (idList != null && idList.size() > 0) {
            List<WxCropUser> userList = wxCropUserService.selectListByIdList(idList);
            // The request carries internal WxCropUser ids, so users are mapped by id, while
            // MomentsConfig rows store each user's userId.
            Map<String, WxCropUser> userMap = new HashMap<>();
            if (userList != null && userList.size() > 0) {
                for (WxCropUser user : userList) {
                    userMap.put(user.getId(), user);
                }
            }

            List<MomentsConfig> insertList = new LinkedList<>();
            idList.forEach(id -> {
                // 更新
                WxCropUserResponse response = new WxCropUserResponse();
                WxExternalProfile wxExternalProfile = new WxExternalProfile();
                WxCropUser wxCropUser = userMap.get(id);
                List<WxExternalAttr> attrList = new ArrayList<>(1);
                // Each requested member gets a single external attribute named after moments_name.
                // Its web link uses the link title config and ends with that member's internal id,
                // and updateUserInfo pushes it to the member's profile.
                WxExternalAttr externalAttr = WxExternalAttr.builder()
                        .type(1)
                        .name(momentsName)
                        .web(Web.builder().title(linkConfig.getValue())
                                .url(url + wxCropUser.getId()).build())
                        .build();
                attrList.add(externalAttr);
                wxExternalProfile.setExternalAttrs(attrList);
                response.setUserId(wxCropUser.getUserId());
                response.setWxExternalProfile(wxExternalProfile);
                cropWxService.updateUserInfo(cropApp, response);
                // The remote profile is updated for every requested member, but a MomentsConfig
                // row is queued only for users not already saved.
                String wxUserId = wxCropUser.getUserId();
                if (!configUserIdList.contains(wxUserId)) {
                    MomentsConfig config = new MomentsConfig();
                    config.setId(SequenceUtil.createUuid());
                    config.setUserId(wxUserId);
                    config.setAppId(getAppId());
                    insertList.add(config);
                } else {
                    configUserIdList.remove(wxUserId);
                }
            });

            // 插入
            if (insertList != null && insertList.size() > 0) {
                momentsConfigMapper.insertBatch(insertList);
            }
        }

        // Saved members left out of the request get the same attribute name with an empty title
        // and url. Their MomentsConfig rows for this app are then deleted in one statement.
        if (configUserIdList != null && configUserIdList.size() > 0) {
            // 这是应该取消某些
            for (String wxUserId : configUserIdList) {
                WxCropUserResponse response = new WxCropUserResponse();
                WxExternalProfile wxExternalProfile = new WxExternalProfile();
                // Looked up by userId, because the list holds userIds rather than internal ids.
                WxCropUser wxCropUser = wxCropUserService.selectByUserId(wxUserId);
                List<WxExternalAttr> list = new ArrayList<>(1);
                WxExternalAttr build = WxExternalAttr.builder()
                        .type(1)
                        .name(momentsName)
                        .web(Web.builder()
                                .title("").url("").build())
                        .build();
                list.add(build);
                wxExternalProfile.setExternalAttrs(list);
                response.setUserId(wxCropUser.getUserId());
                response.setWxExternalProfile(wxExternalProfile);
                cropWxService.updateUserInfo(cropApp, response);
            }
            // 删除掉数据库中多余的userid
            momentsConfigMapper.delete(JpaCriteria.builder()
                    .eq("appId", getAppId())
                    .in("userId", configUserIdList.toArray()));

        }

        return RestResponse.success("成功");
    }


    /**
     * Splits the requested entries by type: type "0" entries are member ids, type "1" entries are
     * department ids, and any other type is dropped. For example, the entries {0,a}, {1,d} and
     * {2,b} give users [a] and departments [d].
     */
    private List<WxCropUser> parseUserFromMomentsUserRequest(List<MomentsUserRequest> momentsUsers) {
        Checker.checkCondition(Checker.listIsEmpty(momentsUsers), "成员或部门不能为空");

        List<String> deptIdList = new ArrayList<>();
        List<String> userIdList = new ArrayList<>();

        for (MomentsUserRequest userRequest : momentsUsers) {
            String type = userRequest.getType();
            String cropUserId = userRequest.getCropUserId();
            if (StringUtil.equals(type, "0")) {
                userIdList.add(cropUserId);
            } else if (StringUtil.equals(type, "1")) {
                deptIdList.add(cropUserId);
            }
        }


        // A request whose entries all have other types passes the first check but fails here. The
        // service then resolves both id lists into one WxCropUser list.
        Checker.checkCondition(Checker.listIsEmpty(deptIdList) && Checker.listIsEmpty(userIdList),
                "成员或部门不能为空");

        return wxCropUserService.selectListByDeptIdListAndIdList(deptIdList, userIdList);
    }
}
