/*
 * Admin endpoints for personal tags. Get, page, add and update delegate to the CRUD base class,
 * with bean validation on the request body. List returns the current session user's tags and marks
 * those already attached to a given customer. SaveBelongTag records a customer-to-tag link under
 * the same session user. Both of these read the user from WxcropSessionUtil before calling the
 * services.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.CrudService;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.CustomerBelongPersonalTag;
import com.cyvedex.wxscrm.domain.PersonalTag;
import com.cyvedex.wxscrm.service.CustomerBelongPersonalTagService;
import com.cyvedex.wxscrm.service.PersonalTagService;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("adminPersonalTagController")
@RequestMapping("/api/admin/v1/personalTag")
public class PersonalTagController extends CrudController<PersonalTag> {
    @Autowired
    private PersonalTagService service;
    @Autowired
    private CustomerBelongPersonalTagService customerBelongPersonalTagService;

    @Override
    public CrudService<PersonalTag> getService() {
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

    @PostMapping("/add")
    public RestResponse insert(@Valid @RequestBody PersonalTag vo, HttpServletRequest request) {
        return super.insert(vo);
    }

    @PostMapping("/update")
    public RestResponse update(@Valid @RequestBody PersonalTag vo, HttpServletRequest request) {
        return super.update(vo);
    }

    /**
     * 获取员工标签，并标记客户已设置的标签
     * @param customerId
     * @return
     */
    @GetMapping("/list")
    public RestResponse list(String customerId, HttpServletRequest request) {
        String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();

        // Tags are fetched per session user, so different staff members see different lists.
        List<PersonalTag> personalTagList = service.selectListAll(userId);
        // Marking happens only when a customer id is given and there is at least one tag;
        // otherwise isCheck keeps whatever value the service returned.
        if(StringUtils.isNotBlank(customerId) && personalTagList != null && personalTagList.size() > 0){
            // Links are filtered by customer only, not by user. A tag id linked by another user
            // still marks the matching tag if it appears in this user's list.
            List<CustomerBelongPersonalTag> lists = customerBelongPersonalTagService.selectList(JpaCriteria.builder().eq("customerId", customerId));
            if(lists != null) {
                List<String> results =
                        lists.stream()
                                .map(CustomerBelongPersonalTag::getTagId)
                                .collect(Collectors.toList());
                // Each tag is checked against the linked id list. For example, with links [a, c]
                // and tags a, b, c, the flags become true, false, true.
                for (PersonalTag tag : personalTagList) {
                    tag.setIsCheck(results.contains(tag.getId()));
                }
            }
        }
        return RestResponse.success(personalTagList);
    }

    /**
     * 保存客户所属个性标签
     * @param personalTagId
     * @return
     */
    @PostMapping("/saveBelongTag")
    public RestResponse saveBelongTag(String customerId, String personalTagId, HttpServletRequest request) {
        String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();

        // The current session user is passed along with the customer and tag id; a fixed success
        // message is returned rather than the saved data.
        customerBelongPersonalTagService.save(customerId, userId, personalTagId);
        return RestResponse.success("设置成功");
    }
}
