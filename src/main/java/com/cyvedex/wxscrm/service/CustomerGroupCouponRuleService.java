/*
 * Stores coupon rules for customer groups. It finds rules by chat id and builds the admin list
 * query by putting filter values into the Page for the mapper.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CustomerGroupCouponRule;
import com.cyvedex.wxscrm.model.response.CustomerGroupCouponRuleResponse;
import com.cyvedex.wxscrm.persistence.CustomerGroupCouponRuleMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerGroupCouponRuleService extends CrudService<CustomerGroupCouponRule> {

    @Autowired
    private CustomerGroupCouponRuleMapper mapper;

    @Override
    public CrudMapper<CustomerGroupCouponRule> getMapper() {
        return mapper;
    }

    public List<CustomerGroupCouponRule> selectListByChatId(String chatId) {
        JpaCriteria criteria = JpaCriteria.builder().eq("chatId", chatId);
        return mapper.selectList(criteria);
    }

    public List<CustomerGroupCouponRuleResponse> selectAdminPage(String groupName, String ruleName, String appId, Page page) {
        // appId is always set. Each name filter gets % on both sides, so "vip" becomes "%vip%",
        // and a blank name is left out of the page parameters.
        page.put("appId", appId);
        if (StringUtil.isNotBlank(groupName)) {
            page.put("groupName", "%" + groupName + "%");
        }
        if (StringUtil.isNotBlank(ruleName)) {
            page.put("ruleName", "%" + ruleName + "%");
        }
        return mapper.selectAdminPage(page);
    }
}
