/*
 * Manages customer categories per app, with one category marked as the default.
 * initDefaultCategory creates the default category only when none exists yet. deleteCategory
 * soft-deletes a category and moves its customers and lifecycle rows to the app's default, inside
 * one transaction.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.wxscrm.domain.CustomerCategory;
import com.cyvedex.wxscrm.persistence.CustomerCategoryMapper;
import com.cyvedex.wxscrm.persistence.CustomerLifeCycleMapper;
import com.cyvedex.wxscrm.persistence.CustomerMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CustomerCategoryService extends CrudService<CustomerCategory> {

	@Autowired
	private CustomerCategoryMapper mapper;
	@Autowired
	private CustomerMapper customerMapper;
	@Autowired
	private CustomerLifeCycleMapper customerLifeCycleMapper;

	@Override
	public CrudMapper<CustomerCategory> getMapper() {
		return mapper;
	}

	/**
	 * Returns the existing default when there is one, so calling this again does not create a
	 * second "客户" category.
	 */
	public CustomerCategory initDefaultCategory(String appId) {
		CustomerCategory defaultCategory = selectDefault(appId);
		if(defaultCategory != null) {
			return defaultCategory;
		}

		CustomerCategory category = new CustomerCategory();
		BaseDomainUtil.initBaseDomain(category, appId);
		category.setIsDefault(true);
		category.setName("客户");
		category.setSortNumber(0);
		mapper.insert(category);

		return category;
	}

	@Transactional
	public void deleteCategory(String id) {
		CustomerCategory category = selectById(id);
		Checker.checkCondition(category == null, "该分类不存在");
		// The default category is rejected before any write happens.
		Checker.checkCondition(category.getIsDefault(), "默认分类不可删除");

		CustomerCategory param = new CustomerCategory();
		param.setId(id);
		param.setIsDeleted(true);
		// A soft delete: updateSelective writes only the id and the isDeleted flag.
		mapper.updateSelective(param);

		// Requires the app to have a default category; if selectDefault returns null, getId fails
		// here after the soft delete, and the transaction sees that exception.
		CustomerCategory defaultCategory = selectDefault(category.getAppId());

		// set supplies the new value and eq supplies the filter, so every customer in the deleted
		// category moves to the default one. The lifecycle update below does the same.
		JpaCriteria customerCriteria = JpaCriteria.builder();
		customerCriteria.set("categoryId", defaultCategory.getId());
		customerCriteria.eq("categoryId", id);
		customerMapper.updateSelective(customerCriteria);

		JpaCriteria customerLifeCycleCriteria = JpaCriteria.builder();
		customerLifeCycleCriteria.set("categoryId", defaultCategory.getId());
		customerLifeCycleCriteria.eq("categoryId", id);
		customerLifeCycleMapper.updateSelective(customerLifeCycleCriteria);
	}

	private CustomerCategory selectDefault(String appId) {
		JpaCriteria criteria = JpaCriteria.builder();
		criteria.eq("appId", appId);
		criteria.eq("isDefault", true);
		// If an app has more than one default, the one with the highest sortNumber wins.
		criteria.orderBy("sortNumber DESC");

		List<CustomerCategory> list = mapper.selectList(criteria);
		if (Checker.listIsEmpty(list)) {
			return null;
		} else {
			return list.get(0);
		}
	}

}
