/*
 * Serves behavior tag groups for the current app under /api/v1/behaviorTagGroup, using
 * BehaviorTagGroupService for the groups and BehaviorTagService for their tags. The get and page
 * endpoints both scope queries to getAppId() and then attach each group's tag list. The page
 * endpoint does this with one batched tag lookup for all groups on the page. listByGroup passes
 * businessId straight to the group service and returns its Bootmap rows.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.BehaviorTagGroup;
import com.cyvedex.wxscrm.service.BehaviorTagGroupService;
import com.cyvedex.wxscrm.service.BehaviorTagService;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/behaviorTagGroup")
public class BehaviorTagGroupController extends CrudController<BehaviorTagGroup> {
    @Autowired
    private BehaviorTagGroupService service;
    @Autowired
    private BehaviorTagService behaviorTagService;

    @Override
    public CrudService<BehaviorTagGroup> getService() {
        return service;
    }

    @GetMapping("/listByGroup")
    public RestResponse listByGroup(String businessId, HttpServletRequest request){
        List<Bootmap> list = service.listByGroup(businessId);
        return RestResponse.success(list);
    }

    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request){
        // Matching on both id and appId means an id from another app yields null, which is
        // returned as a successful response with a null payload rather than an error.
        BehaviorTagGroup group = service.select(JpaCriteria.builder()
                .eq("id", id)
                .eq("appId", getAppId()));
        if(group != null) {
            List<BehaviorTag> tagList = behaviorTagService.selectListByGroupId(group.getId());
            group.setTagList(tagList);
        }
        return RestResponse.success(group);
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request){
        Page page = buildPage(request);
        // Results sort by sequence descending, and ties are broken by the newest createTime first.
        page.like("name").orderBy("sequence desc, createTime desc");
        page.eq("appId", getAppId());
        List<BehaviorTagGroup> lists = service.selectPage(page);
        page.setList(lists);
        // Tags are loaded once for all group ids on the page, so a page of 10 groups costs one tag
        // query instead of 10; an empty or null page skips the lookup entirely.
        if (lists != null && lists.size() > 0) {
            List<String> groupIdList = lists.stream().map(GenericDomain::getId).collect(Collectors.toList());
            Map<String, List<BehaviorTag>> map = behaviorTagService.selectListToMapByGroupIds(groupIdList);
            for (BehaviorTagGroup group : lists) {
                // A group id with no entry in the returned map gets whatever map.get yields for an
                // absent key, so a group without tags is not given an empty list here.
                group.setTagList(map.get(group.getId()));
            }
        }
        return RestResponse.success(page);
    }

}
