/*
 * Serves mobile endpoints for activities on top of the generic CRUD controller: attaching tags to
 * an activity, paging ongoing activities, assembling an activity's poster details, and turning an
 * uploaded image into a WeChat temporary media id. Poster details are gathered from several
 * services and attached to the loaded activity before it is passed to the activity service's
 * replace step and returned. The media upload gets the app's access token first, stages the file
 * on local disk, and removes it once the upload call ends.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.UploadTemporaryMediaResponse;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.MaterialPosterSub;
import com.cyvedex.wxscrm.domain.MaterialPosterSubStyle;
import com.cyvedex.wxscrm.domain.NewActivity;
import com.cyvedex.wxscrm.domain.NewActivityTag;
import com.cyvedex.wxscrm.service.BehaviorTagService;
import com.cyvedex.wxscrm.service.MaterialPosterSubService;
import com.cyvedex.wxscrm.service.MaterialPosterSubStyleService;
import com.cyvedex.wxscrm.service.NewActivityService;
import com.cyvedex.wxscrm.service.NewActivityTagService;
import com.cyvedex.wxscrm.service.SpeechcraftService;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/v1/newActivity")
public class NewActivityController extends CrudController<NewActivity> {
    @Autowired
    private NewActivityService service;
    @Autowired
    private NewActivityTagService tagService;
    @Autowired
    private MaterialPosterSubService subService;
    @Autowired
    private MaterialPosterSubStyleService subStyleService;
    @Autowired
    private SpeechcraftService speechcraftService;
    @Autowired
    private BehaviorTagService behaviorTagService;
    @Autowired
    private FileServerService fileServerService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Override
    public CrudService<NewActivity> getService() {
        return service;
    }
    
    @PostMapping("/addTag")
    public RestResponse addTag(@RequestBody NewActivity activity) {
    	// Every tag in the body gets a new generated id, the activity id from the body and type 2,
    	// overwriting whatever the client sent; with a null or empty list nothing is inserted, but
    	// the activity id is still returned.
    	String activityId = activity.getId();
    	List<NewActivityTag> tagList = activity.getTags();
    	if(tagList != null && tagList.size() > 0) {
    		for(NewActivityTag tag : tagList) {
    			tag.setId(GuidGenerator.generate());
    			tag.setActivityId(activityId);
    			tag.setType(2);
    		}
    		tagService.insertBatch(tagList);
    	}
    	return RestResponse.success(activityId);
    }
    /**
     * 进行中的活动
     */
    @PostMapping("/getOnGoingActivity")
    public RestResponse getOnGoingActivity(HttpServletRequest request) {
		// The page built from the request parameters carries the filters, so the same object is
		// returned with the result list attached; a blank title adds no title filter, and results
		// run newest first.
		Page page = buildPage(request);
		page.eq("status", "onGoing");
		if(StringUtil.isNotBlank(request.getParameter("title"))) {
			page.like("title", request.getParameter("title"));
		}
		page.orderBy("createTime desc");
		List<NewActivity> activities =  service.selectPage(page);
		page.setList(activities);
		return RestResponse.success(page);
	}
    
    /**
     * 获取活动海报相关信息
     */
    @GetMapping("/getDetail")
    public RestResponse getDetail(String id,String externalUserId, String userId) {
    	NewActivity activity = service.selectById(id);
    	Shift.throwsIfInvalid(activity == null, "活动不存在!");
    	// Poster parts are keyed by the activity id as their materialId, and each part gets its
    	// style loaded by its own styleId, one lookup per part.
    	List<MaterialPosterSub> posterSubs =  subService.selectList(JpaCriteria.builder().eq("materialId", id));
    	for(MaterialPosterSub posterSub : posterSubs) {
    		MaterialPosterSubStyle subStyle = subStyleService.selectById(posterSub.getStyleId());
    		posterSub.setStyle(subStyle);
    	}
    	activity.setSubs(posterSubs);
    	List<String> tagIds =  tagService.selectList(JpaCriteria.builder().select("tagId").eq("activityId", id), String.class);
    	// Behavior tags are looked up only when the activity has tag links; with none, the
    	// in-query is skipped and tagList is left as it was.
    	if(tagIds != null && tagIds.size() > 0) {
    		List<BehaviorTag> tags =  behaviorTagService.selectList(JpaCriteria.builder().in("id", tagIds.toArray()));
    		activity.setTagList(tags);
    	}
    	// Runs after subs and tags are attached, so it receives the fully assembled activity along
    	// with the two caller ids.
    	service.replace(activity, externalUserId, userId);
    	return RestResponse.success(activity);
    }
    

    /**
     * 上传微信临时图片素材
     */
    @PostMapping("/getMediaId")
    public RestResponse getMediaId(@RequestParam("file") MultipartFile file) {
    	// 判断文件是否为空
    	Shift.throwsIfInvalid(file.isEmpty(), "文件不能为空!");
    	
    	CropApp cropApp = cropAppService.selectContact(getAppId());
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        String mediaId = null;
        // A generated id keeps uploads from sharing a file name; the staged file is /upload/poster
        // plus that id plus .jpg, and mkdirs creates /upload when it is absent.
        String path = "poster" + GuidGenerator.generate()+".jpg";
        File filePath = new File("/upload/" + path);
		try {
			filePath.getParentFile().mkdirs();
			file.transferTo(filePath);
		} catch (IOException e) {
			e.printStackTrace();
			Shift.throwsIfInvalid(true, "文件保存失败!");
		}
        UploadTemporaryMediaResponse mediaResponse;
        try {
            mediaResponse = wechatCronHelper.uploadTemporaryMedia(accessToken, "image", "poster", "/upload/" + path);
        } finally {
            filePath.delete();
        }
        mediaId = mediaResponse.getMediaId();
    	return RestResponse.success(mediaId);
    }

	public static void main(String[] args) {
		
		String filePath = "D:\\Demo\\502fb7656ee77067143327c3d62951a.png";
	}
}
