/*
 * Serves customer lifecycle settings. selectLifeCycleTree groups the joined lifecycle and category
 * rows into a two-level tree of categories holding their lifecycles. The list queries filter
 * lifecycles by reminder settings, by category, or by notified admin. getUnClaimCustMap indexes a
 * mapper query by customer id.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CustomerLifeCycle;
import com.cyvedex.wxscrm.model.response.CustomerLifeCycleNode;
import com.cyvedex.wxscrm.persistence.CustomerLifeCycleMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerLifeCycleService extends CrudService<CustomerLifeCycle> {

    @Autowired
    private CustomerLifeCycleMapper mapper;
    
    @Override
    public CrudMapper<CustomerLifeCycle> getMapper() {
        return mapper;
    }
    
    public List<CustomerLifeCycleNode> selectLifeCycleTree(String appId) {
        List<Bootmap> list = mapper.selectLifeCycleAndCategory(appId);
        // An empty result goes to Checker.checkCondition with the message that the lifecycle is
        // not set. If that call returns, the loops below build an empty tree.
        Checker.checkCondition(Checker.listIsEmpty(list), "客户生命周期未设置");
        List<CustomerLifeCycleNode> tree = new ArrayList<>();
        // The first pass adds one category node per distinct categoryId, in the order the rows
        // first show it.
        Set<String> categoryIdSet = new HashSet<>();
        for (Bootmap e : list) {
            String categoryId = e.getString("categoryId");
            if (!categoryIdSet.contains(categoryId)) {
                CustomerLifeCycleNode category = new CustomerLifeCycleNode();
                category.setId(categoryId);
                category.setName(e.getString("category"));
                tree.add(category);
                categoryIdSet.add(categoryId);
            }
        }
        // The second pass puts each row, as a lifecycle node, under the category with the same id.
        // Children keep row order, and the list is created on first use. Because category ids are
        // unique, each row matches one category, and the work grows with rows times categories.
        for (Bootmap e : list) {
            String categoryId = e.getString("categoryId");
            for (CustomerLifeCycleNode category : tree) {
                if (StringUtil.equals(categoryId, category.getId())) {
                    CustomerLifeCycleNode lifeCycle = new CustomerLifeCycleNode();
                    lifeCycle.setId(e.getString("id"));
                    lifeCycle.setName(e.getString("name"));
                    List<CustomerLifeCycleNode> children = category.getChildren();
                    if (children == null) {
                        children = new ArrayList<>();
                    }
                    children.add(lifeCycle);
                    category.setChildren(children);
                }
            }
        }
        return tree;
    }

    /**
     * Returns only non-deleted lifecycles whose adminRemindTime equals the argument and whose
     * adminStayTime is above 0.
     */
    public List<CustomerLifeCycle> selectConfiguredAdminList(String adminRemindTime) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("adminRemindTime", adminRemindTime);
        criteria.gt("adminStayTime", 0);
        criteria.eq("isDeleted", false);
        return mapper.selectList(criteria);
    }

    /**
     * Same as the admin query, using the customer reminder time and customerStayTime.
     */
    public List<CustomerLifeCycle> selectConfiguredUserList(String userRemindTime) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("customerRemindTime", userRemindTime);
        criteria.gt("customerStayTime", 0);
        criteria.eq("isDeleted", false);
        return mapper.selectList(criteria);
    }

    /**
     * Sorted by sortNo. Unlike the two reminder queries, this one does not filter on isDeleted.
     */
    public List<CustomerLifeCycle> selectListByCategory(String categoryId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("categoryId", categoryId);
        criteria.orderBy("sortNo");
        return mapper.selectList(criteria);
    }

    public List<CustomerLifeCycle> selectListByCategoryAndAdminUserId(String categoryId, String adminUserId) {
        JpaCriteria criteria = JpaCriteria.builder();
        // A blank categoryId drops the category filter, so lifecycles from all categories are
        // matched on noticeAdmin alone.
        if(StringUtil.isNotBlank(categoryId)) {
            criteria.eq("categoryId", categoryId);
        }

        criteria.like("noticeAdmin",adminUserId);
        criteria.orderBy("sortNo");
        return mapper.selectList(criteria);
    }

    /**
     * Keyed by customerId, so a customer appearing twice keeps the last lifecycle returned.
     */
    public Map<String, CustomerLifeCycle> getUnClaimCustMap(String appId) {
        Map<String, CustomerLifeCycle> map = new HashMap<String, CustomerLifeCycle>();
        List<CustomerLifeCycle> list = mapper.getUnClaimCustLifeCycle(appId);
        for (CustomerLifeCycle cycle : list) {
            map.put(cycle.getCustomerId(), cycle);
        }
        return map;
    }
}
