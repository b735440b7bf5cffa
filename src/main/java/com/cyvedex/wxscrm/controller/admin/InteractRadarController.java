/*
 * Serves the admin REST endpoints for interactive radars: reading one radar or a page of them with
 * behavior tags attached, creating, updating and soft-deleting radars, paging a radar's items, and
 * reporting today's visit statistics. Tags are looked up in BehaviorTagService using the radar ID
 * as the business ID. Page reads fetch the tags for the whole page in one call and group them by
 * business ID. Inserts and updates go through the CrudController base methods, and an insert takes
 * its creator from the authenticated user.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Collects;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.InteractRadar;
import com.cyvedex.wxscrm.domain.InteractRadarItem;
import com.cyvedex.wxscrm.model.response.InteractRadarStatVisitResponse;
import com.cyvedex.wxscrm.service.BehaviorTagService;
import com.cyvedex.wxscrm.service.InteractRadarItemService;
import com.cyvedex.wxscrm.service.InteractRadarService;
import com.cyvedex.wxscrm.service.MaterialSendRecordService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 互动雷达
 */
@RestController("adminInteractRadarController")
@RequestMapping("/api/admin/v1/interactRadar")
public class InteractRadarController extends CrudController<InteractRadar> {

	@Autowired
	private InteractRadarService service;
	@Autowired
	private InteractRadarItemService interactRadarItemService;
	@Autowired
	private BehaviorTagService behaviorTagService;
	@Autowired
	private MaterialSendRecordService materialSendRecordService;
	@Override
	public CrudService<InteractRadar> getService() {
		return service;
	}
	/**
	 * Attaches behavior tags only when the radar exists and its behavior-tag flag is set. A
	 * missing radar is still returned as a success, with a null body.
	 */
	@GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        InteractRadar radar = this.service.selectById(id);
        if (radar != null && radar.getIsBehaviorTag()) {
            List<BehaviorTag> behaviorTagList = behaviorTagService.selectListByBusinessIdList(Arrays.asList(radar.getId()));
            radar.setBehaviorTagList(behaviorTagList);
        }
        return RestResponse.success(radar);
    }

    /**
     * Performs the same lookup and tag attachment as get, under a separate path.
     */
    @GetMapping("/detail")
    public RestResponse detail(String id, HttpServletRequest request) {
        InteractRadar radar = this.service.selectById(id);
        if (radar != null && radar.getIsBehaviorTag()) {
            List<BehaviorTag> behaviorTagList = behaviorTagService.selectListByBusinessIdList(Arrays.asList(radar.getId()));
            radar.setBehaviorTagList(behaviorTagList);
        }
        return RestResponse.success(radar);
    }


	@Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        // Adds an equality condition on type, a like condition on title and newest-first ordering
        // to the page built from the request.
        page.eq("type").like("title").orderBy("createTime desc");
        List<InteractRadar> list = service.selectPage(page);
        page.setList(list);
        if (list != null && list.size() > 0) {
            // One tag query serves the whole page. For example, radars A and B give idList [A, B],
            // and the returned tags are split into a map from business ID to that radar's own
            // tags.
            List<String> idList = Collects.of(list).toList(GenericDomain::getId);
            List<BehaviorTag> behaviorTagList = behaviorTagService.selectListByBusinessIdList(idList);
            Map<String, List<BehaviorTag>> tgmap = Collects.of(behaviorTagList).groupingBy(BehaviorTag::getBusinessId);
            for (InteractRadar ir: list) {
            	// Radars with no tags are skipped, so their tag list is left as loaded rather than
            	// set to an empty list.
            	if (tgmap.containsKey(ir.getId())) {
            		ir.setBehaviorTagList(tgmap.get(ir.getId()));
            	}
            }
        }
        
        return RestResponse.success(page);
    }
    
    @PostMapping("/add")
    public RestResponse insert(@Valid @RequestBody InteractRadar vo, HttpServletRequest request) {
        // The creator comes from the authenticated user, not from the request body.
        vo.setCreateBy(authenticationUser.getUser());
        return super.insert(vo);
    }
    
    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody InteractRadar vo, HttpServletRequest request) {
        return super.update(vo);
    }
    
    @PostMapping("/delete")
    public RestResponse delete(String id, HttpServletRequest request) {
        // This is a soft delete: the record stays and only its deleted flag is written, through a
        // selective update. A blank ID or an unknown radar stops the request with the given
        // message before any write.
        Shift.throwsIfBlank(id, "ID不能为空");
        InteractRadar radar = this.service.selectById(id);
        Shift.throwsIfNull(radar, "雷达不存在");
        radar.setIsDeleted(true);
        int row = service.updateSelective(radar);
        return responseByRows(row);
    }
    
    /**
     * 分页查询所有interactRadarItem,只查询最新的pageSize条
     */
    @GetMapping("/pageItem")
    public RestResponse pageItem(HttpServletRequest request) {
        Page page = buildPage(request);
        // Items are listed for one radar at a time, so the radar ID must be among the page's
        // request values. The newest items come first.
        Shift.throwsIfBlank(page.getString("interactRadarId"), "参数interactRadarId不能为空");
        page.orderBy("createTime desc");
        List<InteractRadarItem> list = interactRadarItemService.page(page);
        page.setList(list);
        return RestResponse.success(page);
    }
    
    /**
     * 雷达访问统计
     */
    @GetMapping("/statVisitByRadarId")
    public RestResponse statVisitByRadarId(String radarId, String materialId, HttpServletRequest request) {
        Shift.throwsIfBlank(radarId, "radarId不能为空");
        // Counts only today's visits: for a day string D, the window runs from D 00:00:00 to D
        // 23:59:59.
        String today = DateUtil.getToday();
        InteractRadarStatVisitResponse result = interactRadarItemService.statVisitByRadarId(today + " 00:00:00", today + " 23:59:59", radarId);
        // The material usage count is filled in only when a material ID is given. Otherwise the
        // response keeps whatever value the statistics service set.
        if (StringUtils.isNotBlank(materialId)) {
            long useQuantity = materialSendRecordService.groupByMaterialId(materialId);
            result.setUseQuantity(useQuantity);
        }
        return RestResponse.success(result);
    }
}
