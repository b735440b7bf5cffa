/*
 * Serves the mobile-side moments endpoints for members signed in through the corporate WeChat
 * session: paging the feed, publishing a post as the current member, deleting a post, and looking
 * up members and moments managers. The current user comes from WxcropSessionUtil. A post is
 * written as a Content row, a MomentsContent row referencing it, its attachments, and a single
 * MomentsUser row for the author.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.base.domain.App;
import com.cyvedex.base.domain.Content;
import com.cyvedex.base.service.AppService;
import com.cyvedex.base.service.ContentService;
import com.cyvedex.exception.WegoException;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.validation.constraints.NotBlankAndLength;
import com.cyvedex.web.controller.SimpleController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.MomentsContent;
import com.cyvedex.wxscrm.domain.MomentsUploadContent;
import com.cyvedex.wxscrm.domain.MomentsUser;
import com.cyvedex.wxscrm.model.request.MomentsContentRequest;
import com.cyvedex.wxscrm.service.MomentsContentService;
import com.cyvedex.wxscrm.service.MomentsUploadContentService;
import com.cyvedex.wxscrm.service.MomentsUserService;
import com.cyvedex.wxscrm.service.SysUserService;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@Validated
@RestController
public class MomentsController extends SimpleController {
    @Autowired
    private MomentsContentService momentsContentService;
    @Autowired
    private WxCropUserService wxCropUserService;
    @Autowired
    private AppService appService;
    @Autowired
    private ContentService contentService;
    @Autowired
    private MomentsUploadContentService uploadContentService;
    @Autowired
    private MomentsUserService momentsUserService;
    @Autowired
    private SysUserService sysUserService;

    /**
     * Pages the feed and marks each post with whether the session user wrote it.
     */
    @GetMapping("/api/v1/moments/page")
    public RestResponse momentsContentPage(HttpServletRequest request) {
        String userId = WxcropSessionUtil.getUserId();
        Page page = buildPage(request);
        List<MomentsContent> momentsContents =  momentsContentService.selectMomentsContentByUserId(page);
        page.setList(momentsContents);
        if (momentsContents != null && momentsContents.size() > 0) {
            for (MomentsContent c : momentsContents) {
                // A blank or absent session user makes every post non-authored rather than failing
                // the request.
                if (StringUtils.isNotBlank(userId) && StringUtils.equals(userId, c.getCreateBy())) {
                    c.setIsAuthor(true);
                } else {
                    c.setIsAuthor(false);
                }
            }
        }
        return RestResponse.success(page);
    }

    /**
     * Publishes a post immediately on behalf of the session member. Validation failures raised as
     * WegoException are returned as an error response instead of propagating.
     */
    @PostMapping("/api/v1/moments/insert")
    public RestResponse insert(@RequestBody @Validated MomentsContentRequest request) {
        try {
            String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
            WxCropUser user = wxCropUserService.selectById(userId);
            Checker.checkCondition(user == null, "该成员不存在");
            String type = request.getType();
            List<MomentsUploadContent> contentList = request.getMomentsUploadContentList();
            // Type "-1" is the only type allowed without attachments; every other type needs at
            // least one upload.
            if (!StringUtil.equals(type, "-1")) {
                Checker.checkCondition(Checker.listIsEmpty(contentList), "上传内容不能为空"); 
            }

            // The Content row is inserted first so its UUID can be stored on the post as
            // contentId.
            Content content = new Content();
            content.setId(SequenceUtil.createUuid());
            content.setContent(request.getContent());
            content.setAppId(this.getAppId());
            contentService.insert(content);
            String contentId = content.getId();
            MomentsContent momentsContent = new MomentsContent();
            BaseDomainUtil.initBaseDomain(momentsContent, super.getAppId());
            momentsContent.setContentId(contentId);
            momentsContent.setCreateBy(userId);
            momentsContent.setTitle(null);
            momentsContent.setType(type);
            momentsContent.setStatus(true);
            momentsContent.setPushTime(new Date());
            momentsContentService.insert(momentsContent);

            // The author is recorded as the post's only member row, built from the member record
            // loaded above.
            uploadContentService.insertMomentsUploadContent(contentList, momentsContent.getId());
            MomentsUser momentsUser = momentsUserService.fromUser(user, momentsContent.getId());
            momentsUserService.insert(momentsUser);
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
        return RestResponse.success("发布成功");
    }
    
    /**
     * Soft-deletes a post when the caller is its author or holds the momentsManager role.
     */
    @PostMapping("/api/v1/moments/delete")
    public RestResponse delete(@NotBlankAndLength String id) {
        // This lookup is outside the try, so a missing session raises its exception directly
        // instead of producing a RestResponse here.
        String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
        try {
            MomentsContent momentsContent = momentsContentService.selectById(id);
            Checker.checkCondition(momentsContent == null, "该内容不存在");
            // Authorship compares the session user id with createBy, which insert() sets to that
            // same session id.
            boolean isAuthor = StringUtils.isNotBlank(userId) && StringUtils.equals(userId, momentsContent.getCreateBy());
            List<String> managers = sysUserService.getUserNameByRole("momentsManager", this.getAppId());
            // The manager check uses the WeChat user id from the session, not the id used for
            // authorship. Either test passing allows the delete.
            Checker.checkCondition(!isAuthor && (managers == null || !managers.contains(WxcropSessionUtil.getWxUserId())), "无权删除该内容");
        } catch (WegoException e) {
            return RestResponse.exception(e);
        }
        // Only id and isDeleted are set, so the selective update changes nothing else on the row.
        MomentsContent param = new MomentsContent();
        param.setId(id);
        param.setIsDeleted(true);
        momentsContentService.updateSelective(param);
        return RestResponse.success("删除成功");
    }

    /**
     * Returns a member record with companyAbbreviation filled from the name of the app the member
     * belongs to.
     */
    @GetMapping("/api/v1/moments/wx_crop_user")
    public RestResponse getUserInfo(String id) {
        WxCropUser wxCropUser = wxCropUserService.selectById(id);
        String appId = wxCropUser.getAppId();
        App app = appService.selectByAppId(appId);
        wxCropUser.setCompanyAbbreviation(app.getName());
        return RestResponse.success(wxCropUser);
    }

    /**
     * Lists the names held by users with the momentsManager role in the current app, the same list
     * delete() checks against.
     */
    @GetMapping("/api/v1/moments/manager")
    public RestResponse manager() {
        List<String> userIds = sysUserService.getUserNameByRole("momentsManager", this.getAppId());
        return RestResponse.success(userIds);
    }
}
