/*
 * Serves the admin REST endpoints for knowledge entries. Each entry carries a list of keywords and
 * a list of answers, held by their own services and linked by knowledge ID. Single reads query
 * both lists for one ID; page reads query them once for all IDs on the page and group the results
 * by knowledge ID. Inserts and updates require both lists to be non-empty before handing off to
 * the CrudController base methods. Deletion goes through the service's updateDelete by ID.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.Page;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wxscrm.domain.Knowledge;
import com.cyvedex.wxscrm.domain.KnowledgeAnswer;
import com.cyvedex.wxscrm.domain.KnowledgeKeyword;
import com.cyvedex.wxscrm.service.KnowledgeAnswerService;
import com.cyvedex.wxscrm.service.KnowledgeKeywordService;
import com.cyvedex.wxscrm.service.KnowledgeService;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/admin/v1/knowledge")
public class KnowledgeController extends CrudController<Knowledge> {

	@Autowired
	private KnowledgeService service;
	@Autowired
	private KnowledgeKeywordService knowledgeKeywordService;
	@Autowired
	private KnowledgeAnswerService knowledgeAnswerService;
	
	@Override
	public CrudService<Knowledge> getService() {
		return service;
	}
	
	/**
	 * A missing entry is returned as a success with a null body, and no keyword or answer queries
	 * are made.
	 */
	@GetMapping("/get")
	public RestResponse get (String id, HttpServletRequest request) {
		Knowledge knowledge  = service.selectById(id);
		if(knowledge!=null) {
			List<String> idList = Arrays.asList(knowledge.getId());
			List<KnowledgeKeyword> keywordList = knowledgeKeywordService.selectListByKnowledgeIds(idList); 
			List<KnowledgeAnswer> answerList = knowledgeAnswerService.selectListByKnowledgeIds(idList);
			knowledge.setKeywordList(keywordList);
			knowledge.setAnswerList(answerList);
		}
		return RestResponse.success(knowledge);
	}
	
	@Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        Page page = buildPage(request);
        // Unlike the radar page, no filter conditions are added here; the only change is
        // newest-first ordering.
        page.orderBy("createTime desc");
        //分页
        List<Knowledge> list = this.getService().selectPage(page);
        //获取知识库的关键字和答案列表keywordList、answerList
        if(list!=null && list.size()>0) {
        	// Two batch queries serve the whole page. For example, entries K1 and K2 give idList
        	// [K1, K2], and the keyword rows and answer rows returned are each grouped into a map
        	// keyed by knowledge ID.
        	List<String> idList = list.stream().map(GenericDomain::getId).collect(Collectors.toList());
        	List<KnowledgeKeyword> keywordList = knowledgeKeywordService.selectListByKnowledgeIds(idList); 
        	List<KnowledgeAnswer> answerList = knowledgeAnswerService.selectListByKnowledgeIds(idList);
        	Map<String,List<KnowledgeKeyword>> keywordMap = keywordList.stream().collect(Collectors.groupingBy(KnowledgeKeyword::getKnowledgeId));//按知识库ID分组 
        	Map<String,List<KnowledgeAnswer>> answerMap = answerList.stream().collect(Collectors.groupingBy(KnowledgeAnswer::getKnowledgeId));//按知识库ID分组 
        	for (Knowledge knowledge:list) {
        		// An entry with no keywords or answers gets null from the map, so that list is set
        		// to null rather than to an empty list.
        		knowledge.setKeywordList(keywordMap.get(knowledge.getId()));
        		knowledge.setAnswerList(answerMap.get(knowledge.getId()));
        	}
        }
        page.setList(list);
        return RestResponse.success(page);
    }
	
	@PostMapping("/add")
	public RestResponse insert (@Valid@RequestBody Knowledge vo,HttpServletRequest request) {
		// Both lists are checked before anything is saved. A null or empty keyword list, or a null
		// or empty answer list, rejects the request with its message.
		Shift.throwsIfInvalid(vo.getKeywordList()==null||vo.getKeywordList().size()==0, "关键字不能为空");
		Shift.throwsIfInvalid(vo.getAnswerList()==null||vo.getAnswerList().size()==0, "回复内容不能为空");
		// The creator is taken from the authenticated user, and this happens only after both
		// checks pass.
		vo.setCreateBy(authenticationUser.getUser());
		return super.insert(vo);
	}
	
	@PostMapping("/update")
	public RestResponse update (@Valid@RequestBody Knowledge vo,HttpServletRequest request) {
		// Update applies the same non-empty rules as add but leaves the creator untouched.
		Shift.throwsIfInvalid(vo.getKeywordList()==null||vo.getKeywordList().size()==0, "关键字不能为空");
		Shift.throwsIfInvalid(vo.getAnswerList()==null||vo.getAnswerList().size()==0, "回复内容不能为空");
		return super.update(vo);
	}
	
	@Override
	@PostMapping("/delete")
    public RestResponse delete(String id) {
		// Only a blank ID is rejected up front. The row count returned by updateDelete then
		// decides the response through responseByRows.
		Shift.throwsIfBlank(id,"ID不能为空");
        int row = service.updateDelete(id);
        return this.responseByRows(row);
    }
}
