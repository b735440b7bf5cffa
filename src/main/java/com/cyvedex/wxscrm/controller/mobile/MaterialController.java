/*
 * Material endpoints for the mobile side. One lookup merges per-member content, behaviour tags and
 * quotes into a single material. Paged listings can filter by group and attach quotes to each row.
 * There is also a member-specific content update, a media-id refresh with a date three days ahead,
 * and insertion of backstage-sourced materials. The corporate user service, the material user
 * service and authenticationUser are not declared here and come from MaterialSupportController, as
 * do the replace, responseByRows and insert helpers used in the responses.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.SpringUtil;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wxscrm.controller.admin.MaterialSupportController;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.domain.MaterialQuote;
import com.cyvedex.wxscrm.domain.MaterialUser;
import com.cyvedex.wxscrm.enums.MaterialSource;
import com.cyvedex.wxscrm.enums.MaterialType;
import com.cyvedex.wxscrm.model.response.MaterialResponse;
import com.cyvedex.wxscrm.scheduler.MaterialScheduler;
import com.cyvedex.wxscrm.service.BehaviorTagService;
import com.cyvedex.wxscrm.service.MaterialGroupService;
import com.cyvedex.wxscrm.service.MaterialQuoteService;
import com.cyvedex.wxscrm.service.MaterialService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MaterialController extends MaterialSupportController<Material>{
    @Autowired
    private MaterialService service;
    @Autowired
    private MaterialGroupService materialGroupService;
    @Autowired
    private BehaviorTagService behaviorTagService;
    @Autowired
    private MaterialQuoteService quoteService;

    @Override
    public CrudService<Material> getService() {
        return service;
    }
    
    @GetMapping("/api/v1/material/get")
    public RestResponse get(Material vo) {
        // Loads by the request id; the check on the next line runs before any setter, since every
        // setter below dereferences material.
        Material material = service.selectById(vo.getId());
        Checker.checkCondition(material == null || material.getIsDeleted(), "该素材不存在或已被删除");
        // The member and customer ids from the request are copied onto the loaded entity before
        // replace runs, so that call receives them on the object.
        material.setUserId(vo.getUserId());
        material.setCustomerId(vo.getCustomerId());
        // A null replaceScope counts as 0, which skips the per-member lookup entirely; any
        // positive value enables it.
        int replaceScope = Optional.ofNullable(material.getReplaceScope()).orElse(0);
        if(replaceScope > 0){
            // The request's userId is resolved to a corporate user record, and that record's id,
            // not the raw userId, keys the per-member content lookup.
            WxCropUser wxCropUser = wxCropUserService.selectByUserId(vo.getUserId());
            if(wxCropUser != null){
                MaterialUser materialUser = materialUserService.selectByUserIdAndMaterialId(wxCropUser.getId(), vo.getId());
                if(materialUser != null){
                    // Per-member content overrides the shared content, so replace below works on
                    // the member's version when one exists.
                    material.setContent(materialUser.getContent());
                }
            }
       }
        this.replace(material);
        
        // Tags and quotes are both looked up by the request id, which is also the loaded
        // material's id.
        List<BehaviorTag> behaviorTagList = behaviorTagService.selectListByBusinessId(vo.getId());
        material.setBehaviorTagList(behaviorTagList);
        
        List<MaterialQuote> materialQuotes = quoteService.selectListByMaterialId(vo.getId());
        material.setMaterialQuoteList(materialQuotes);
        return RestResponse.success(material);
    }
    
    @Override
    @GetMapping("/api/v1/material/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        String groupId = request.getParameter("groupId");
        // Stays empty unless a groupId is given; the service then receives the single group id
        // wrapped in a list together with this list, and its return value replaces it.
        List<String> ids = new LinkedList<String>();
        if(StringUtil.isNotBlank(groupId)) {
            List<String> groupList = new ArrayList<String>();
            groupList.add(groupId);
            ids = materialGroupService.getGroupIds(groupList, ids);
            // groupIds is only put on the page when groupId is non-blank, so an absent groupId
            // means no group filter key at all.
            page.put("groupIds",ids);
        }
        
        List<MaterialResponse> list = service.page(page); 
        // Quotes are attached only when type equals the NUMEROUS_IMAGE_TEXT value; each row costs
        // one extra query, so a 20-row page issues 20 quote lookups.
        if(StringUtil.isNotBlank(request.getParameter("type")) 
        		&& StringUtil.equals(request.getParameter("type"), MaterialType.NUMEROUS_IMAGE_TEXT.value())) {
        	for (MaterialResponse response : list) {
                List<MaterialQuote> materialQuoteList = quoteService.selectListByMaterialId(response.getId());
                response.setMaterialQuoteList(materialQuoteList);
			}
        }
        
        
        // The enriched rows replace the page's list, so the response carries the paging data
        // together with these rows.
        page.setList(list);
        return RestResponse.success(page);
    }
    
    /**
     * 	分页获取展示中的素材及其引用
     * @param request
     * @return
     */
    @GetMapping("/api/v1/material/multiTextPage")
    public RestResponse multiTextPage(HttpServletRequest request) {
        Page page = buildPage(request);
        // Unlike page, this keeps only displayed materials and always attaches quotes, whatever
        // the type parameter says.
        page.eq("isDisplay", true);
        String groupId = request.getParameter("groupId");
        List<String> ids = new LinkedList<String>();
        if(StringUtil.isNotBlank(groupId)) {
            List<String> groupList = new ArrayList<String>();
            groupList.add(groupId);
            ids = materialGroupService.getGroupIds(groupList, ids);
            page.put("groupIds",ids);
        }
        
        List<MaterialResponse> list = service.page(page); 
        
        for (MaterialResponse response : list) {
            List<MaterialQuote> materialQuoteList = quoteService.selectListByMaterialId(response.getId());
            response.setMaterialQuoteList(materialQuoteList);
        }
        page.setList(list);
        return RestResponse.success(page);
    }
    
    @Override
    @PostMapping("/api/v1/material/update")
    public RestResponse update(@Valid @RequestBody Material vo) {
        // Both ids are required because the change is stored per member and customer through
        // updateMaterialUser rather than on the shared material.
        Shift.throwsIfBlank(vo.getUserId(), "成员ID不能为空");
        Shift.throwsIfBlank(vo.getCustomerId(), "客户ID不能为空");
        int result = super.updateMaterialUser(vo);
        return this.responseByRows(result);
    }
    
    /**
     * 
     * 调试用接口
     * */
    @GetMapping("/api/v1/material/test")
    public RestResponse test() {
    	// The scheduler is fetched from the Spring context on demand, and its media-id refresh
    	// runs synchronously inside this request.
    	MaterialScheduler materialScheduler= SpringUtil.getBean(MaterialScheduler.class);
    	materialScheduler.updateMediaId();
    	return RestResponse.success("刷新成功");
    }
    
    @PostMapping("/api/v1/material/updateMediaId")
    public RestResponse updateMediaId(Material vo) {
    	// The date passed to the service is the current time plus three calendar days; a call at
    	// 10:00 passes 10:00 three days later.
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(new Date());
    	cal.add(Calendar.DATE, 3);
        int result = service.updateMediaId(vo,cal.getTime());
        return this.responseByRows(result);
    }

    @Override
    @PostMapping("/api/v1/material/add")
    public RestResponse insert(@Valid @RequestBody Material vo) {
        // Fields are set after validation and before the superclass insert, so source, creator and
        // display flag are part of the stored row; display is forced on, so new materials pass the
        // isDisplay filter of multiTextPage.
        this.validate(vo);
        vo.setSource(MaterialSource.BACKSTAGE.value());
        vo.setCreateBy(this.authenticationUser.getUser());
        vo.setIsDisplay(true);
        return super.insert(vo);
    }
}
