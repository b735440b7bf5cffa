/*
 * Admin endpoints for speechcraft groups, which nest through parentId. list filters by request
 * criteria and an optional parentId, tree returns all non-deleted groups nested by SimpleTree, and
 * add fills in sequence and rank defaults before the base insert. update and delete pass straight
 * to updateSelective and updateDelete and answer with the row count.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.SimpleTree;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.SpeechcraftGroup;
import com.cyvedex.wxscrm.service.SpeechcraftGroupService;

import java.util.List;
import java.util.Optional;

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
 * 销冠话术分组
 *
 */
@RestController("adminSpeechcraftGroupController")
@RequestMapping("/api/admin/v1/speechcraftGroup")
public class SpeechcraftGroupController extends CrudController<SpeechcraftGroup> {
    @Autowired
    private SpeechcraftGroupService service;

    @Override
    public CrudService<SpeechcraftGroup> getService() {
        return service;
    }


    @GetMapping("/get")
    public RestResponse get(String id, HttpServletRequest request) {
        return super.get(id);
    }

    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        return super.page(request);
    }

    @GetMapping("/list")
    public RestResponse list(String parentId, HttpServletRequest request) {
        JpaCriteria criteria = this.buildJpaCriteria(request)
                .orderBy("sequence asc");
        // Without parentId the list is not limited to one parent; results are ordered by sequence
        // ascending in both cases.
        if(StringUtils.isNotBlank(parentId)){
            criteria.eq("parentId", parentId);
        }
        List<SpeechcraftGroup> lists = this.getService().selectList(criteria);
        return RestResponse.success(lists);
    }

    @GetMapping("/tree")
    public RestResponse tree(HttpServletRequest request){
        // The flat list of non-deleted groups, ordered by sequence, is handed to
        // SimpleTree.initTree, which returns it nested.
        List<SpeechcraftGroup> list = service.selectList(JpaCriteria.builder().eq("isDeleted", false)
                .orderBy("sequence asc")
        );
        SimpleTree<SpeechcraftGroup> simpleTree = new SimpleTree<>();
        List<SpeechcraftGroup> treeList = simpleTree.initTree(list);
        return RestResponse.success(treeList);
    }

    @PostMapping("/add")
    public RestResponse insert(@Valid @RequestBody SpeechcraftGroup vo, HttpServletRequest request) {
        // A missing parentId counts as "0", the root, only for computing defaults; vo keeps its
        // null parentId. Example: no parentId and no sequence gives the sequence from
        // service.getSequence("0") and rank 1, while parentId g1 gives rank 2. Values sent by the
        // client are kept.
        String parentId = Optional.ofNullable(vo.getParentId()).orElse("0");
        if(vo.getSequence() == null){
            vo.setSequence(service.getSequence(parentId));
        }
        if(vo.getRank() == null){
            vo.setRank(StringUtils.equals(parentId,"0") ? 1 : 2);
        }
        return super.insert(vo);
    }

    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody SpeechcraftGroup vo, HttpServletRequest request) {
        // Writes the submitted non-null fields with no existence check; the response follows the
        // affected row count.
        int result = this.service.updateSelective(vo);
        return responseByRows(result);
    }

    @PostMapping("/delete")
    public RestResponse delete(String id, HttpServletRequest request) {
        // Delegates to updateDelete with the id as given, with no blank check, unlike the
        // speechcraft delete.
        int row = this.service.updateDelete(id);
        return responseByRows(row);
    }

}
