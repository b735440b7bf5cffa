/*
 * Admin REST endpoints for "new customer" activities, built on the generic CRUD base controller
 * with several services. An activity owns poster sub-items (stored with the activity id in their
 * materialId column) and links to behavior tags (stored with activityId). Add and update both
 * rebuild these children through addSubsAndTags. Delete removes both child sets before the
 * activity row itself. Page adds each row's new-customer count, and getDetail reassembles the
 * subs, their styles and the linked tags into one object.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.JpaRestriction;
import com.simple.mybatis.Page;
import com.simple.mybatis.sql.WhereClause;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.MaterialPosterSub;
import com.cyvedex.wxscrm.domain.MaterialPosterSubStyle;
import com.cyvedex.wxscrm.domain.NewActivity;
import com.cyvedex.wxscrm.model.response.ActivityCustomerResponse;
import com.cyvedex.wxscrm.service.BehaviorTagService;
import com.cyvedex.wxscrm.service.CustomerAddNewRecordService;
import com.cyvedex.wxscrm.service.MaterialPosterSubService;
import com.cyvedex.wxscrm.service.MaterialPosterSubStyleService;
import com.cyvedex.wxscrm.service.NewActivityService;
import com.cyvedex.wxscrm.service.NewActivityTagService;
import com.cyvedex.wxscrm.service.SpeechcraftService;

import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminNewActivityController")
@RequestMapping("/api/admin/v1/newActivityController")
public class NewActivityController extends CrudController<NewActivity>{

    @Autowired
    private NewActivityService service;

    @Autowired
    private MaterialPosterSubService subService;

    @Autowired
    private MaterialPosterSubStyleService subStyleService;

    @Autowired
    private NewActivityTagService tagService;

    @Autowired
    private SpeechcraftService speechcraftService;

    @Autowired
    private BehaviorTagService behaviorTagService;

    /**
     * Supplies the per-activity new-customer counts and the customer rows behind
     * getActivityCustInfo.
     */
    @Autowired
    private CustomerAddNewRecordService addNewRecordService;

    /**
     * Used only to turn an inviter's external user id into a display name.
     */
    @Autowired
    private WxCropCustomerService customerService;

    @Override
    public CrudService<NewActivity> getService() {
        return service;
    }

    @PostMapping("/add")
    public RestResponse add(@RequestBody NewActivity activity){
        // Status is computed from the incoming activity before the insert, so the stored row
        // already carries it; any status sent by the client is overwritten.
        activity.setStatus(service.getStatus(activity));
        service.insert(activity);
        // Children are written after the insert, from the same activity object.
        service.addSubsAndTags(activity);
        return RestResponse.success(activity);
    }

    @Override
    @PostMapping("/update")
    public RestResponse update(@RequestBody NewActivity activity){
        activity.setStatus(service.getStatus(activity));
        List<String> ids = new LinkedList<>();
        ids.add(activity.getId());
        // Update uses replace-all semantics: existing subs and tag links are deleted, then
        // addSubsAndTags recreates them from the request. An update that omits subs or tags
        // therefore leaves the activity with none. deleteByMId takes a list, hence the
        // single-element list.
        subService.deleteByMId(ids);
        tagService.delete(JpaCriteria.builder().eq("activityId",activity.getId()));
        service.updateSelective(activity);
        service.addSubsAndTags(activity);
        return RestResponse.success(activity);
    }

    @Override
    @PostMapping("/delete")
    public RestResponse delete(String id){
        List<String> ids = new LinkedList<>();
        ids.add(id);
        // Children are removed first, in the same way as in update, before the activity row is
        // deleted.
        subService.deleteByMId(ids);
        tagService.delete(JpaCriteria.builder().eq("activityId",id));
        service.deleteById(id);
        return RestResponse.success(id);
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request){
        Page page = buildPage(request);
        page.eq("isDeleted", false).orderBy("createTime desc");
        if(StringUtil.isNotBlank(request.getParameter("startTime")) && StringUtil.isNotBlank(request.getParameter("endTime"))){
            // The date filter applies only when both bounds are present, and it forms an OR group.
            // A row matches if its startTime lies between the bounds or its type is "effective".
            // For example, with only startTime sent, no date filter is added at all.
            page.or(new WhereClause[]{JpaRestriction.between("startTime",request.getParameter("startTime"),request.getParameter("endTime")),
                    JpaRestriction.eq("type","effective")});
        }
        if(StringUtil.isNotBlank(request.getParameter("status"))){
            page.eq("status",request.getParameter("status"));
        }
        List<NewActivity> list = service.selectPage(page);
        // Runs one count query per row on the page; the count is the number of add-new records
        // whose activityId equals the row id.
        for(NewActivity activity : list){
            Integer count = addNewRecordService.selectCount(JpaCriteria.builder()
                    .eq("activityId",activity.getId()));
            activity.setNewCustCount(count);
        }
        page.setList(list);
        return RestResponse.success(page);
    }

    @GetMapping("/getDetail")
    public RestResponse getDetail(String id){
        NewActivity activity = service.selectById(id);
        // Subs are looked up by materialId equal to the activity id, matching how update and
        // delete address them; each sub then gets its style loaded by styleId.
        List<MaterialPosterSub> posterSubs = subService.selectList(JpaCriteria.builder().eq("materialId", id));
        for(MaterialPosterSub posterSub : posterSubs){
            MaterialPosterSubStyle subStyle = subStyleService.selectById(posterSub.getStyleId());
            posterSub.setStyle(subStyle);
        }
        activity.setSubs(posterSubs);
        // Only the tagId column is selected, read as Strings, then resolved to BehaviorTag rows
        // with an IN query. When no links exist, tagList is left unset rather than set to an empty
        // list.
        List<String> tagIds = tagService.selectList(JpaCriteria.builder().select("tagId")
                .eq("activityId",id),String.class);
        if(tagIds != null && tagIds.size() >0){
            List<BehaviorTag> tags = behaviorTagService.selectList(JpaCriteria.builder().in("id",tagIds.toArray()));
            activity.setTagList(tags);
        }
        return RestResponse.success(activity);
    }

    @GetMapping("/getActivityCustInfo")
    public RestResponse getActivityCustInfo(HttpServletRequest request){
        Page page = buildPage(request);
        // The service fills the page from the request's paging parameters; each row's inviter name
        // is then resolved one at a time by matching externalUserId.
        List<ActivityCustomerResponse> list = addNewRecordService.getActivityCustInfo(page);
        for(ActivityCustomerResponse response : list){
            String invitePeople = customerService.select(JpaCriteria.builder().select("name")
                    .eq("externalUserId", response.getInvitePeopleId()),String.class);
            response.setInvitePeople(invitePeople);
        }
        page.setList(list);
        return RestResponse.success(page);
    }

}
