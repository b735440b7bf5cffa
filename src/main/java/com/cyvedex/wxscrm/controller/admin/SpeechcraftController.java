/*
 * Admin endpoints for speechcraft items with their groups, behavior tags and optional search
 * words. get assembles one item with its behavior tags, speechcraft groups and search words. page
 * decorates each listed item with its send count and behavior tag names using two batched lookups
 * over the page's ids. insert and update run validate and require a group list, insert also forces
 * the source to backstage and records the creating user, updateSeqNum changes one field, and
 * delete goes through service.updateDelete.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.Page;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.MaterialSearchWord;
import com.cyvedex.wxscrm.domain.MaterialSendRecord;
import com.cyvedex.wxscrm.domain.Speechcraft;
import com.cyvedex.wxscrm.domain.SpeechcraftGroup;
import com.cyvedex.wxscrm.enums.MaterialSource;
import com.cyvedex.wxscrm.model.response.SpeechcraftResponse;
import com.cyvedex.wxscrm.service.BehaviorTagService;
import com.cyvedex.wxscrm.service.MaterialSearchWordService;
import com.cyvedex.wxscrm.service.MaterialSendRecordService;
import com.cyvedex.wxscrm.service.SpeechcraftGroupService;
import com.cyvedex.wxscrm.service.SpeechcraftService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminSpeechcraftController")
public class SpeechcraftController extends MaterialSupportController<Speechcraft> {
    //销冠话术
    @Autowired
    private SpeechcraftService service;

    //销冠分组
    @Autowired
    private SpeechcraftGroupService speechcraftGroupService;

    //上架行为分组
    @Autowired
    private BehaviorTagService behaviorTagService;

    @Autowired
    private MaterialSearchWordService materialSearchWordService;

    @Autowired
    private MaterialSendRecordService materialSendRecordService;

    @Override
    public CrudService<Speechcraft> getService() {
        return service;
    }

    @Override
    @GetMapping("/api/admin/v1/speechcraft/get")
    public RestResponse get(String id) {
        // An unknown id still returns success, with a null body and no extra lookups.
        Speechcraft speechcraft = service.selectById(id);
        if (Objects.nonNull(speechcraft)) {
            //行为分组列表
            List<BehaviorTag> behaviorTagList = behaviorTagService.selectListByBusinessId(id);
            speechcraft.setBehaviorTagList(behaviorTagList);
            //销冠分组列表
            List<SpeechcraftGroup> speechcraftGroupList = speechcraftGroupService.selectListBySpeechcraftId(id);
            speechcraft.setSpeechcraftGroupList(speechcraftGroupList);
            //搜索关键字
            if (StringUtils.isNotBlank(speechcraft.getSearchWordId())) {
                List<MaterialSearchWord> searchWordList = materialSearchWordService.selectListByIds(Arrays.asList(speechcraft.getSearchWordId().split("_")));
                speechcraft.setSearchWordList(searchWordList);
            }
        }
        return RestResponse.success(speechcraft);
    }

    @Override
    @GetMapping("/api/admin/v1/speechcraft/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = this.buildPage(request);
        List<SpeechcraftResponse> lists = service.page(page);
        page.setList(lists);
        //添加上架行为和使用次数
        if (lists!=null && lists.size()>0) {
            List<String> businessIdList = lists.stream().map(SpeechcraftResponse::getId).collect(Collectors.toList());
            List<BehaviorTag> tagList = behaviorTagService.selectListByBusinessIdList(businessIdList);
            Bootmap itemMap = new Bootmap();
            // Send counts are keyed by material id, and an item with no send record falls back to
            // 0 through getLong's default.
            List<MaterialSendRecord> recordList = materialSendRecordService.groupByMaterialIdList(businessIdList);
            if (recordList!=null && recordList.size()>0) {
                for (MaterialSendRecord record : recordList) {
                    itemMap.put(record.getMaterialId(), record.getQuantity());
                }
            }
            //整理标签
            Map<String, List<BehaviorTag>> tagMap = new HashMap<>();
            if (tagList!=null && tagList.size()>0) {
                // Tags are grouped by businessId so each item picks up only its own tag names; an
                // item with no tags keeps behaviorTagNameList unset.
                Map<String, List<BehaviorTag>> map = tagList.stream().collect(Collectors.groupingBy(BehaviorTag::getBusinessId));
                tagMap.putAll(map);
            }
            //循环
            for (SpeechcraftResponse sp : lists) {
                Long quantity = itemMap.getLong(sp.getId(), 0L);
                sp.setUseQuantity(quantity);
                //设置标签
                if (tagMap.containsKey(sp.getId())) {
                    List<BehaviorTag> speechcraftTagList = tagMap.get(sp.getId());
                    List<String> behaviorTagNameList = speechcraftTagList.stream().map(BehaviorTag::getName).collect(Collectors.toList());
                    sp.setBehaviorTagNameList(behaviorTagNameList);
                }
            }
        }
        return RestResponse.success(page);
    }

    @Override
    @PostMapping("/api/admin/v1/speechcraft/add")
    public RestResponse insert(@Valid @RequestBody Speechcraft vo) {
        // The base validate runs first; the group check then rejects only a null
        // speechcraftGroupList, so an empty list passes here.
        this.validate(vo);
        Shift.throwsIfNull(vo.getSpeechcraftGroupList(),"分组不能为空");
        // Source and creator are set server-side after validation, overriding any values sent in
        // the body.
        vo.setSource(MaterialSource.BACKSTAGE.value());
        vo.setCreateBy(this.authenticationUser.getUser());
        return super.insert(vo);
    }

    @Override
    @PostMapping("/api/admin/v1/speechcraft/update")
    public RestResponse update(@Valid @RequestBody Speechcraft vo) {
        this.validate(vo);
        Shift.throwsIfNull(vo.getSpeechcraftGroupList(),"分组不能为空");
        return super.update(vo);
    }

    @PostMapping("/api/admin/v1/speechcraft/updateSeqNum")
    public RestResponse updateSeqNum(String id, Integer seqNum) {
        // A blank id and an id matching no row are both rejected before anything is written.
        Shift.throwsIfBlank(id, "ID不能为空");
        Speechcraft speechcraft = service.selectById(id);
        Shift.throwsIfNull(speechcraft, "该数据不存在");
        speechcraft.setSeqNum(seqNum);
        int row = service.updateSelective(speechcraft);
        return responseByRows(row);
    }

    @Override
    @PostMapping("/api/admin/v1/speechcraft/delete")
    public RestResponse delete(String id) {
        Shift.throwsIfBlank(id, "ID不能为空");
        // Returns the affected row count as the response, so an id matching nothing still reaches
        // responseByRows with 0.
        int row = this.service.updateDelete(id);
        return responseByRows(row);
    }
}
