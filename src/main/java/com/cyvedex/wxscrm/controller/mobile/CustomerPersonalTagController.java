/*
 * A Spring REST controller backs a mobile side panel for tagging one customer. Its list endpoint
 * returns two sets of tags, each flagged with whether the customer already carries it: the session
 * user's personal tags, and the app's behavior tags grouped by tag group. Its save endpoint passes
 * the chosen tag ids to CustomerPersonalTagService.saveAndRefresh. Both endpoints first read the
 * user from WxcropSessionUtil, which throws when the session has no user. The CRUD operations
 * inherited from CrudController run against personalTagService through getService.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Collects;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.service.crop.WxCropCustomerBelongTagService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropCustomerTagGroupService;
import com.cyvedex.wx.service.crop.WxCropCustomerTagService;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.domain.BehaviorTag;
import com.cyvedex.wxscrm.domain.CustomerBelongBehaviorTag;
import com.cyvedex.wxscrm.domain.CustomerBelongPersonalTag;
import com.cyvedex.wxscrm.domain.PersonalTag;
import com.cyvedex.wxscrm.service.BehaviorTagService;
import com.cyvedex.wxscrm.service.CustomerBelongBehaviorTagService;
import com.cyvedex.wxscrm.service.CustomerBelongPersonalTagService;
import com.cyvedex.wxscrm.service.CustomerPersonalTagService;
import com.cyvedex.wxscrm.service.PersonalTagService;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/customerPersonalTag")
public class CustomerPersonalTagController extends CrudController<PersonalTag> {

    private static final Logger log = LoggerFactory.getLogger(CustomerPersonalTagController.class);
    @Autowired
    private PersonalTagService personalTagService;
    @Autowired
    private WxCropCustomerTagService wxCropCustomerTagService;
    @Autowired
    private CustomerPersonalTagService customerPersonalTagService;
    @Autowired
    private CustomerBelongPersonalTagService customerBelongPersonalTagService;
    @Autowired
    private WxCropCustomerBelongTagService wxCropCustomerBelongTagService;
    @Autowired
    private WxCropCustomerTagGroupService wxCropCustomerTagGroupService;
    @Autowired
    private WxCropCustomerTagService wxCropCorporateTagService;
    @Autowired
    private CustomerBelongBehaviorTagService customerBelongBehaviorTagService;
    @Autowired
    private WxCropCustomerService wxCropCustomerService;

    @Autowired
    private BehaviorTagService behaviorTagService;


    /**
     * Supplies personalTagService, so the inherited CRUD operations act on PersonalTag records.
     */
    @Override
    public CrudService<PersonalTag> getService() {
        return personalTagService;
    }

    /**
     * 客户个人标签列表
     */
    @GetMapping("/list")
    public RestResponse list(String id,HttpServletRequest request){
        // Without a user in the session this call throws, and nothing is read.
        String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
        List<PersonalTag> personalTagList = personalTagService.selectListAll(userId);
        if(personalTagList!=null && personalTagList.size()>0){
            // The links are filtered by both customer and user, so only tags that this user put on
            // this customer come back as checked.
            List<CustomerBelongPersonalTag> lists = customerBelongPersonalTagService.selectList(
                    JpaCriteria.builder()
                            .eq("customerId", id)
                            .eq("userId", userId)
            );

            // If the link query returns null, each tag's isCheck stays as it was loaded.
            if(lists!=null){
                // Collects the ids of the tags the customer carries. A personal tag is flagged
                // checked only when its id appears in this list.
                List<String> results = lists.stream().map(CustomerBelongPersonalTag::getTagId).collect(Collectors.toList());
                for(PersonalTag tag : personalTagList){
                    tag.setIsCheck(results.contains(tag.getId()));
                }
            }
        }

        // Behavior tag links are keyed by the customer's external user id, not by the id passed
        // in, so the customer record is loaded first. An unknown id gives an empty link list, and
        // every behavior tag is then unchecked.
        WxCropCustomer wxCustomer =  wxCropCustomerService.selectById(id);
        List<CustomerBelongBehaviorTag> belTagList = wxCustomer == null ? new LinkedList<CustomerBelongBehaviorTag>()
                : customerBelongBehaviorTagService.selectList(JpaCriteria.builder().eq("customerId", wxCustomer.getExternalUserId()));
        // Maps each behavior tag id to a customer id. Only the keys matter below, as a membership
        // set.
        Map<String,String> tagCustMap=  Collects.of(belTagList).toMap(CustomerBelongBehaviorTag::getBehaviorTagId,CustomerBelongBehaviorTag::getCustomerId);
         //结果
         Map<String, Bootmap> tagGroupMap = new LinkedHashMap<>();
         // Behavior tags are scoped by the app id, not by the session user.
         List<BehaviorTag> tagList = behaviorTagService.selectListJoinGroup(this.getAppId());
         if(tagList != null && tagList.size()>0) {
               for(BehaviorTag tag : tagList) {
                   String groupId = tag.getGroupId();
                   String groupName = tag.getGroupName();
                   // The first tag seen in a group creates that group's entry, holding its id, its
                   // name and an empty tagList. The LinkedHashMap keeps groups in order of first
                   // appearance: tags in groups A, B, A give groups [A, B], with A holding two
                   // tags.
                   if(!tagGroupMap.containsKey(groupId)) {
                       Bootmap behaviorGroup = new Bootmap();
                       behaviorGroup.put("id", groupId);
                       behaviorGroup.put("name", groupName);
                       behaviorGroup.put("tagList", new LinkedList<BehaviorTag>());
                       tagGroupMap.put(groupId, behaviorGroup);
                   }
                   Bootmap cropTagGroup = tagGroupMap.get(groupId);
                   // A tag is checked only when the customer has a link to its id.
                   tag.setIsCheck(tagCustMap.containsKey(tag.getId()));
                   ((List<BehaviorTag>)cropTagGroup.get("tagList")).add(tag);
             }
          }

        // Copies the group entries into a list in insertion order, for the response.
        List<Bootmap> behaviorTagList = new LinkedList<>();
        for(String key : tagGroupMap.keySet()) {
            behaviorTagList.add(tagGroupMap.get(key));
        }
        // The response holds two keys: the flat personal tag list and the grouped behavior tag
        // list.
        Map<String, Object> result = new HashMap<>();
        result.put("personalTagList", personalTagList);
        result.put("behaviorTagList", behaviorTagList);
        return RestResponse.success(result);
    }

    /**
     * 客户个人标签保存
     */
    @PostMapping("/save")
    public RestResponse save(String customerId,String behaviorTagId,String personalTagId,HttpServletRequest request){
        // Both session ids are required. If either is missing, the call throws before anything is
        // logged or saved.
        String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
        String wxUserId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        // Logged at error level, so this line appears even when lower log levels are turned off.
        log.error("侧边栏给客户打标签 tagId -> {}, customerId -> {} ",behaviorTagId,customerId);
        // The tag ids are passed on exactly as received; this method does not check them.
        customerPersonalTagService.saveAndRefresh(customerId,userId,wxUserId ,behaviorTagId,personalTagId);
        return RestResponse.success("设置成功");
    }

}
