/*
 * Serves the endpoints that create, edit, soft-delete, push and page moments posts, and that link
 * corporate WeChat members to the moments page through an external profile attribute. A post is
 * spread over several tables. Its text sits in a Content row referenced by contentId, while its
 * attachments and target members are rows keyed by momentsContentId. Reads join these back onto
 * the post, and writes replace them together inside a transaction. Member linking keeps one
 * MomentsConfig row per linked WeChat userId in step with the attribute pushed through
 * CropWxService, and members() removes rows whose attribute has disappeared.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.domain.App;
import com.cyvedex.base.domain.Config;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.service.AppService;
import com.cyvedex.base.service.ConfigService;
import com.cyvedex.base.service.ContentService;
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
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Inherits generic CRUD handling, paging via buildPage, app scoping via getAppId and the current
 * authenticationUser from CrudController; update() here delegates to the service returned by
 * getService.
 */
@RestController
public class MomentsContentController extends CrudController<MomentsContent> {
    @Autowired
    private MomentsContentService momentsContentService;
    @Autowired
    private WxCropUserService wxCropUserService;
    @Autowired
    private ConfigService configService;
    @Autowired
    private MomentsUploadContentService uploadContentService;
    @Autowired
    private MomentsUserService momentsUserService;
    @Autowired
    private ContentService contentService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private MomentsConfigMapper momentsConfigMapper;
    @Autowired
    private AppService appService;

    @Override
    public CrudService<MomentsContent> getService() {
        return momentsContentService;
    }

    /**
     * Returns the member's QR code plus the display name and link title of the moments page,
     * looked up by the config keys moments_name and moments_link_title.
     */
    @GetMapping("/api/v1/moments/getUserConfig")
    public RestResponse getUserConfig(String userId){
        Shift.throwsIfBlank(userId, "成员ID不能为空");
        WxCropUser user = wxCropUserService.selectById(userId);
        Shift.throwsIfNull(user, "该成员不存在");
        Config nameConfig = configService.selectByKey("moments_name");
        Config linkConfig = configService.selectByKey("moments_link_title");
        // A missing config row falls back to the same fixed default for both the name and the
        // title, so this endpoint never fails on unset configuration.
        String momentsName = Optional.ofNullable(nameConfig).map(Config::getValue).orElse("动态圈");
        String momentsTitle = Optional.ofNullable(linkConfig).map(Config::getValue).orElse("动态圈");

        Bootmap result = Bootmap.of().putVal("userQrCode", user.getQrCode())
                .putVal("momentsName", momentsName)
                .putVal("momentsTitle", momentsTitle);
        return RestResponse.success(result);
    }

    /**
     * Loads a single post and fills in its text, attachments and target members from their
     * separate tables before returning it.
     */
    @GetMapping("/api/v1/moments/content")
    public RestResponse getMomentsContent(String id){
        MomentsContent momentsContent = momentsContentService.selectById(id);
        // Soft-deleted posts are treated the same as absent ones, so a deleted id gets the same
        // error as an unknown id.
        Shift.throwsIfInvalid(momentsContent == null || momentsContent.getIsDeleted(), "动态不存在或者已删除");
        Content content = contentService.selectById(momentsContent.getContentId());
        List<MomentsUploadContent> momentsUploadContents = uploadContentService.selectList(JpaCriteria.builder().eq("momentsContentId", momentsContent.getId()));
        List<MomentsUser> momentsUsers = momentsUserService.selectList(JpaCriteria.builder().eq("momentsContentId", momentsContent.getId()));
        momentsContent.setContent(content.getContent());
        momentsContent.setMomentsUploadContentList(momentsUploadContents);
        momentsContent.setMomentsUsers(momentsUsers);
        return RestResponse.success(momentsContent);
    }

    /**
     * Pages posts, then attaches member names and attachments to each post using two batched
     * queries over the page's ids instead of one query per post.
     */
    @GetMapping("/api/v1/moments/content/page")
    public RestResponse momentsContentPage(HttpServletRequest request){
        Page page = buildPage(request);
        List<MomentsContent> contentList = momentsContentService.page(page);
        if(contentList != null && contentList.size() > 0){
            List<String> idList = contentList.stream().map(MomentsContent::getId).collect(Collectors.toList());
            List<MomentsUser> userLisdt = momentsUserService.selectListByContentIdList(idList);
            List<MomentsUploadContent> uploadList = uploadContentService.selectListByMomentsIdList(idList);
            for(MomentsContent content:contentList){
                String contentId = content.getId();
                if(userLisdt != null && userLisdt.size()>0){
                    // The grouping map is keyed by momentsContentId. A post with no member rows
                    // keeps whatever userNameList it already had rather than getting an empty
                    // list.
                    Map<String, List<MomentsUser>> userMap = userLisdt.stream().collect(Collectors.groupingBy(MomentsUser::getMomentsContentId));
                    if(userMap.containsKey(contentId)){
                        // distinct() compares MomentsUser objects before mapping to names, so two
                        // different rows with the same name both contribute that name.
                        List<String> userNameList = userMap.get(contentId).stream().distinct().map(MomentsUser::getName).collect(Collectors.toList());
                        content.setUserNameList(userNameList);
                    }
                }

                if(uploadList != null && uploadList.size() > 0){
                    Map<String, List<MomentsUploadContent>> uploadMap = uploadList.stream().collect(Collectors.groupingBy(MomentsUploadContent::getMomentsContentId));
                    if(uploadMap.containsKey(contentId)){
                        content.setMomentsUploadContentList(uploadMap.get(contentId));
                    }
                }
            }
        }

        page.setList(contentList);
        return RestResponse.success(page);
    }

    /**
     * Pages the member rows of one post; the momentsContentId request parameter is applied as an
     * equality filter on the page.
     */
    @GetMapping("/api/v1/moments/pageUser")
    public RestResponse pageUser(HttpServletRequest request){
        Page page = buildPage(request);
        page.eq("momentsContentId");
        List<MomentsUser> userList = momentsUserService.selectPage(page);
        page.setList(userList);
        return RestResponse.success(page);
    }

    /**
     * Edits a post by updating its text in place and fully replacing its attachment and member
     * rows. The rollback setting undoes the deletes if a later step, such as member parsing,
     * throws.
     */
    @PostMapping("/api/v1/moments/content")
    @Transactional(rollbackFor = Exception.class)
    public RestResponse updateMomentsContent(@Valid @RequestBody MomentsContentRequest request){
        String id = request.getId();
        MomentsContent momentsContent = momentsContentService.selectById(id);
        // checkCondition throws when its condition is true, so execution continues only for an
        // existing, non-deleted post.
        Checker.checkCondition(momentsContent == null || momentsContent.getIsDeleted(), "该动态不存在或已删除");

        Content content = new Content();
        content.setId(momentsContent.getContentId());
        content.setContent(request.getContent());
        contentService.updateSelective(content);

        // All old attachments are deleted first and the request's list is inserted afterwards. An
        // empty or missing list in the request therefore leaves the post with no attachments.
        uploadContentService.delete(JpaCriteria.builder().eq("momentsContentId", momentsContent.getId()));
        if(Checker.listNotEmpty(request.getMomentsUploadContentList())){
            uploadContentService.insertMomentsUploadContent(request.getMomentsUploadContentList(), momentsContent.getId());
        }

        // Members are replaced the same way. If the request has no members,
        // parseUserFromMomentsUserRequest throws and the transaction restores the deleted rows.
        momentsUserService.delete(JpaCriteria.builder().eq("momentsContentId", momentsContent.getId()));
        List<WxCropUser> userList = parseUserFromMomentsUserRequest(request.getMomentsUsers());
        momentsUserService.insertMomentUser(userList, momentsContent.getId());

        momentsContentService.updateSelective(momentsContent);

        return RestResponse.success("修改成功");
    }

    /**
     * Creates a post that is published at once (status true, pushTime now) and returns its new id.
     */
    @PostMapping("/api/v1/moments/content/add")
    @Transactional(rollbackFor = Exception.class)
    public RestResponse addMomentsContent(@Valid @RequestBody MomentsContentRequest request){
        List<MomentsUserRequest> momentsUsers = request.getMomentsUsers();
        Checker.checkCondition(Checker.listIsEmpty(momentsUsers), "成员或部门不能为空");

        // The Content row is inserted first so that its generated UUID can be stored as the post's
        // contentId.
        Content content = new Content();
        content.setId(SequenceUtil.createUuid());
        content.setContent(request.getContent());
        content.setAppId(this.getAppId());
        contentService.insert(content);

        MomentsContent momentsContent = new MomentsContent();
        // Sets the base fields and the app id before the type-specific fields below.
        BaseDomainUtil.initBaseDomain(momentsContent, super.getAppId());
        momentsContent.setType(request.getType());
        momentsContent.setTitle(null);
        momentsContent.setContentId(content.getId());
        momentsContent.setStatus(true);
        momentsContent.setPushTime(new Date());
        momentsContent.setCreateBy(authenticationUser.getUserId());

        momentsContentService.insert(momentsContent);

        if(Checker.listNotEmpty(request.getMomentsUploadContentList())){
            uploadContentService.insertMomentsUploadContent(request.getMomentsUploadContentList(), momentsContent.getId());
        }
        // The member list is resolved after the post row exists, because each inserted MomentsUser
        // row needs the post's id.
        List<WxCropUser> userList = parseUserFromMomentsUserRequest(momentsUsers);
        momentsUserService.insertMomentUser(userList, momentsContent.getId());

        return RestResponse.success(momentsContent.getId());
    }

    /**
     * Soft delete: the row stays and only isDeleted is set, which the read endpoints above check.
     */
    @PostMapping("/api/v1/moments/content/deleted")
    @Transactional(rollbackFor = Exception.class)
    public RestResponse deleted(String id){
        MomentsContent momentsContent = momentsContentService.selectById(id);
        Shift.throwsIfNull(momentsContent, "该动态不存在");
        momentsContent.setIsDeleted(true);
        return super.update(momentsContent);
    }

    /**
     * Publishes a draft post. Status true means already pushed, and pushing again throws instead
     * of moving pushTime.
     */
    @PostMapping("/api/v1/moments/push")
    @Transactional(rollbackFor = Exception.class)
    public RestResponse push(String id){
        MomentsContent momentsContent = momentsContentService.selectById(id);
        Shift.throwsIfNull(momentsContent, "该动态不存在");
        Shift.throwsIfInvalid(momentsContent.getStatus(), "该动态已经推送过了");
        momentsContent.setStatus(true);
        momentsContent.setPushTime(new Date());
        return super.update(momentsContent);
    }

    @GetMapping("/api/v1/moments/members/trees")
    public RestResponse membersLinks(){
        List<WxCropDeptResponse> treeList = wxCropUserService.tree();
        return RestResponse.success(treeList);
    }

    /**
     * Returns the members still linked to the moments page. Each stored config is verified against
     * the live WeChat profile, and configs whose profile no longer carries an attribute named
     * after moments_name are deleted.
     */
    @GetMapping("/api/v1/moments/members")
    public RestResponse members(){
        Config nameConfig = configService.selectByKey("moments_name");
        List<MomentsConfig> momentsConfigs = momentsConfigMapper.selectList(JpaCriteria.builder().eq("appId", getAppId()));
        CropApp cropApp = cropAppService.selectByAppIdAndAgentId(getAppId(), "-1");
        List<String> result = new ArrayList<>();
        // isDeleted starts true and is cleared only when a matching attribute is found or the
        // remote lookup fails.
        momentsConfigs.forEach(m -> {
            boolean isDeleted = true;
            try {
                JSONObject contactUserInfo = cropWxService.getContactUserInfo(cropApp, m.getUserId());
                String userId = contactUserInfo.getString("userid");
                JSONObject profile = contactUserInfo.getJSONObject("external_profile");
                // Either level of the profile may be missing, which is treated as an empty
                // attribute list and so leads to deletion of the config.
                JSONArray attrs = profile == null ? null : profile.getJSONArray("external_attr");
                List<WxExternalAttr> list = attrs == null ? new ArrayList<>() : attrs.toJavaList(WxExternalAttr.class);
                for (WxExternalAttr wxExternalAttr : list) {
                    // Attributes are matched by name only; the link title and URL are not
                    // compared.
                    if (StringUtil.equals(wxExternalAttr.getName(), nameConfig.getValue())){
                        result.add(userId);
                        isDeleted = false;
                        break;
                    }
                }
            }catch (Exception e){
                // keep the config when the lookup cannot be completed
                isDeleted = false;
            }
            if (isDeleted){
                momentsConfigMapper.delete(JpaCriteria.builder().eq("appId", getAppId()).eq("userId", m.getUserId()));
            }
        });
        // Returns early with an empty list, which avoids running an IN query with no values.
        if (result.isEmpty()) {
            return RestResponse.success(result);
        }
        // Maps the verified WeChat userIds back to local member records, selecting only the
        // columns needed for display.
        List<WxCropUser> wxCropUsers = wxCropUserService.selectList(JpaCriteria.builder()
                .select("id, userId, name, position, thumbAvatar, avatar")
                .in("userId", result.toArray())
        );
        return RestResponse.success(wxCropUsers);
    }

    /**
     * Makes the given member ids the complete set of linked members. Each selected member gets a
     * web attribute pointing at the moments page, new config rows are added, and previously linked
     * members not in the request get their attribute blanked and their config removed.
     */
    @PostMapping("/api/v1/moments/members/links")
    public RestResponse setMembersLinks(@RequestBody MomentsToCropUser momentsToCropUser){
        List<String> idList = momentsToCropUser.getIds();
        // Only null is rejected here. An empty list skips the linking block, so every existing
        // link is then cleared.
        Shift.throwsIfNull(idList, "成员ID不能为空");
        Config nameConfig = configService.selectByKey("moments_name");
        Config linkConfig = configService.selectByKey("moments_link_title");
        Shift.throwsIfNull(nameConfig, "请设置动态圈的名称");
        Shift.throwsIfNull(linkConfig, "请设置动态圈的链接标题");
        String momentsName = nameConfig.getValue();
        CropApp cropApp = cropAppService.selectByAppIdAndAgentId(this.getAppId(), "-1");
        App app = appService.selectByAppId(this.getAppId());
        // The link is this base URL plus the local member id (not the WeChat userId), which the
        // page later reads as its id parameter.
        String url = "http://x.scrm.example/" + app.getCode() + "/scrm/POUND/moments?id=";
        List<String> configUserIdList = new LinkedList<>();

        // Starts as the WeChat userIds of all current links. Each selected member found below is
        // removed from it, so what remains is the set to unlink.
        List<MomentsConfig> configListDb = momentsConfigMapper.selectList(JpaCriteria.builder().eq("appId", this.getAppId()));
        if(configListDb != null && configListDb.size() > 0){
            for(MomentsConfig config:configListDb){
                configUserIdList.add(config.getUserId());
            }
        }

        if(idList !=null && idList.size() > 0){
            List<WxCropUser> userList = wxCropUserService.selectListByIdList(idList);
            Map<String, WxCropUser> userMap = new HashMap<>();
            if(userList != null && userList.size() > 0){
                for(WxCropUser user:userList){
                    userMap.put(user.getId(), user);
                }
            }

            // Every id is validated before any remote update, so one unknown id aborts the request
            // before any profile is changed.
            idList.forEach(id -> Shift.throwsIfNull(userMap.get(id), "该成员不存在"));
            List<MomentsConfig> insertList = new LinkedList<>();
            // Example: stored links [A, B], and the request maps to WeChat ids [B, C]. C gets a
            // new config row, B is removed from the leftover list, and A alone is unlinked
            // afterwards.
            idList.forEach(id -> {
                WxCropUserResponse response1 = new WxCropUserResponse();
                WxExternalProfile wxExternalProfile1 = new WxExternalProfile();
                WxCropUser wxCropUser1 = userMap.get(id);
                List<WxExternalAttr> list1 = new ArrayList<>(1);
                // The profile carries a single type 1 (web) attribute named after moments_name,
                // whose title comes from moments_link_title.
                WxExternalAttr build1 = WxExternalAttr.builder()
                        .type(1)
                        .name(momentsName)
                        .web(Web.builder()
                                .title(linkConfig.getValue())
                                .url(url + wxCropUser1.getId())
                                .build())
                        .build();
                list1.add(build1);
                wxExternalProfile1.setExternalAttrs(list1);
                response1.setUserId(wxCropUser1.getUserId());
                response1.setWxExternalProfile(wxExternalProfile1);
                cropWxService.updateUserInfo(cropApp, response1);

                String wxUserId1= wxCropUser1.getUserId();

                // Matching is on the WeChat userId because MomentsConfig stores that, while idList
                // holds local member ids.
                if(!configUserIdList.contains(wxUserId1)){
                    MomentsConfig config1 = new MomentsConfig();
                    config1.setId(SequenceUtil.createUuid());
                    config1.setUserId(wxUserId1);
                    config1.setAppId(this.getAppId());
                    insertList.add(config1);
                } else {
                    configUserIdList.remove(wxUserId1);
                }
            });

            // New configs are written in one batch after all remote profile updates for the
            // selected members have been made.
            if(insertList != null && insertList.size() > 0){
                momentsConfigMapper.insertBatch(insertList);
            }

        }

        // Each leftover user was linked before but is not in this request. Its attribute keeps the
        // same name with an empty title and URL.
        if(configUserIdList != null && configUserIdList.size() > 0){
            for(String wxUserId:configUserIdList){
                WxCropUserResponse response = new WxCropUserResponse();
                WxExternalProfile wxExternalProfile = new WxExternalProfile();
                WxCropUser wxCropUser = wxCropUserService.selectByUserId(wxUserId);
                List<WxExternalAttr> list = new ArrayList<>(1);
                WxExternalAttr build = WxExternalAttr.builder()
                        .type(1)
                        .name(momentsName)
                        .web(Web.builder()
                                .title("")
                                .url("")
                                .build())
                        .build();
                list.add(build);
                wxExternalProfile.setExternalAttrs(list);
                response.setUserId(wxCropUser.getUserId());
                response.setWxExternalProfile(wxExternalProfile);
                cropWxService.updateUserInfo(cropApp, response);
            }
            // The unlinked configs are deleted in one statement after their remote profiles have
            // been updated.
            momentsConfigMapper.delete(JpaCriteria.builder().eq("appId", this.getAppId()).in("userId", configUserIdList.toArray()));
        }

        return RestResponse.success("成功");
    }

    /**
     * Resolves a mixed list of member and department selections into member records. Entries with
     * any other type value are skipped.
     */
    private List<WxCropUser> parseUserFromMomentsUserRequest(List<MomentsUserRequest> momentsUsers){
        Checker.checkCondition(Checker.listIsEmpty(momentsUsers), "成员或部门不能为空");

        List<String> deptIdList = new ArrayList<>();
        List<String> userIdList = new ArrayList<>();
        for(MomentsUserRequest userRequest:momentsUsers){
            String type = userRequest.getType();
            String cropUserId = userRequest.getCropUserId();
            // type "0" is a member, "1" is a department
            if(StringUtil.equals(type, "0")){
                userIdList.add(cropUserId);
            } else if(StringUtil.equals(type, "1")){
                deptIdList.add(cropUserId);
            }
        }
        // Throws when no entry had a recognised type. For example, [{type "0", u1}, {type "1",
        // d1}, {type "2", x}] gives userIdList [u1] and deptIdList [d1], with x dropped.
        Checker.checkCondition(Checker.listIsEmpty(deptIdList) && Checker.listIsEmpty(userIdList), "成员或部门不能为空");
        return wxCropUserService.selectListByDeptIdListAndIdList(deptIdList, userIdList);
    }
}
