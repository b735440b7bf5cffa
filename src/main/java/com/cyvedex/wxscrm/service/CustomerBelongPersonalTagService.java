/*
 * Keeps link rows that tie a customer, a user and a personal tag together. It works through the
 * mapper that getMapper hands to the CrudService base, and it also calls that mapper directly for
 * custom queries. The read methods check whether a tag is in use, list tags for one customer and
 * user pair, and group tag ids by customer. add inserts only the links a tag does not yet have.
 * save brings one customer and user pair's full tag set in line with an underscore-separated id
 * string, and it checks those ids against PersonalTagService first.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.wxscrm.domain.CustomerBelongPersonalTag;
import com.cyvedex.wxscrm.domain.PersonalTag;
import com.cyvedex.wxscrm.model.response.CustomerResponse;
import com.cyvedex.wxscrm.persistence.CustomerBelongPersonalTagMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerBelongPersonalTagService extends CrudService<CustomerBelongPersonalTag> {

	@Autowired
	private CustomerBelongPersonalTagMapper mapper;

	@Autowired
	private PersonalTagService personalTagService;

	@Override
	public CrudMapper<CustomerBelongPersonalTag> getMapper() {
		return mapper;
	}

	/**
	 * 判断该标签是否被使用
	 *
	 * @param tagId
	 * @return
	 */
	public boolean existsTag(String tagId) {
		// Counts link rows for this tag across all customers and users, so any single reference
		// makes the tag count as used.
		JpaCriteria criteria = JpaCriteria.builder()
				.select("count(1)")
				.eq("tagId", tagId);
		long count = super.select(criteria, Long.class);
		return count > 0;
	}

	public List<PersonalTag> selectListTagByCustomerIdAndUserId(String customerId, String userId) {
		return mapper.selectListTagByCustomerIdAndUserId(customerId, userId);
	}

	public int deleteByTagIdAndCustomerId(String tagId, String customerId, String userId) {
		JpaCriteria criteria = JpaCriteria.builder()
				.eq("tagId", tagId)
				.eq("customerId", customerId)
				.eq("userId", userId);
		return mapper.delete(criteria);
	}

	/**
	 * 根据客户id列表查询相关个人标签id集
	 *
	 * @param customerIdArray
	 * @return
	 */
	public Map<String, Set<String>> selectMapByCustomerId(String[] customerIdArray){
		JpaCriteria criteria = JpaCriteria.builder()
				.in("customerId", customerIdArray);
		List<CustomerBelongPersonalTag> list = mapper.selectList(criteria);
		// The result is never null: an empty or null query result gives an empty map, and
		// customers with no links are absent rather than mapped to empty sets.
		Map<String, Set<String>> customerPersonalTagMap = new HashMap<>();
		if (Checker.listNotEmpty(list)) {
			// 组织到容器里面中
			for (CustomerBelongPersonalTag e : list) {
				String customerId = e.getCustomerId();
				// Rows (c1,t1), (c1,t2), (c2,t1) become {c1:{t1,t2}, c2:{t1}}. The set absorbs a
				// tag that is linked twice to the same customer.
				Set<String> personalTagIdSet = customerPersonalTagMap.get(customerId);
				if (personalTagIdSet == null) {
					personalTagIdSet = new HashSet<>();
				}
				String personalTagId = e.getTagId();
				personalTagIdSet.add(personalTagId);
				customerPersonalTagMap.put(customerId, personalTagIdSet);
			}
		}
		return customerPersonalTagMap;
	}

	/**
	 * 根据标签id查询相关标签的客户
	 *
	 * @param page
	 * @return
	 */
	public List<CustomerResponse> pageCustomer(Page page) {
		return mapper.pageCustomer(page);
	}

	public int add(String tagId, String userId, List<String> customerIdList) {
		// Fetches only the links that already exist for this tag and user among the given
		// customers, so the loop below inserts just the missing ones.
		List<CustomerBelongPersonalTag> custGroupListDb = mapper.selectList(JpaCriteria.builder()
				.eq("tagId", tagId)
				.eq("userId", userId)
				.in("customerId", customerIdList.toArray()));
		Map<String, CustomerBelongPersonalTag> map = new HashMap<>();
		if (custGroupListDb != null && custGroupListDb.size() > 0) {
			// Collectors.toMap throws IllegalStateException if the table holds two rows for the
			// same customer under this tag and user.
			Map<String, CustomerBelongPersonalTag> m = custGroupListDb.stream().collect(Collectors.toMap(CustomerBelongPersonalTag::getCustomerId, e -> e));
			map.putAll(m);
		}
		List<CustomerBelongPersonalTag> insertList = new ArrayList<>();
		for (String customerId : customerIdList) {
			if (!map.containsKey(customerId)) {
				insertList.add(CustomerBelongPersonalTag.of(customerId, userId, tagId));
			}
		}
		if (insertList.size() > 0) {
			return mapper.insertBatch(insertList);
		}
		// Returns the insertBatch result, or 0 when every listed customer already had the link.
		return 0;
	}

	/**
	 * Unlike add, this lookup does not filter by user, so it returns links made by any user.
	 */
	public List<CustomerBelongPersonalTag> selectListByTagIdAndCustomerIdList(String tagId, List<String> customerIdList) {
        JpaCriteria criteria = JpaCriteria.builder()
                .eq("tagId", tagId)
                .in("customerId", customerIdList.toArray());
        return mapper.selectList(criteria);
    }

	/**
	 * 保存个人客户所属标签
	 *
	 * @param customerId
	 * @param userId
	 * @param tagId		标签id（下划线分开）
	 */
	public void save(String customerId, String userId, String tagId) {
		// Starts as every tag id now linked to the pair. Ids still wanted are removed in the loop,
		// so whatever remains is the set to delete.
		List<String> idListDb = new LinkedList<>();
		List<CustomerBelongPersonalTag> list = this.selectList(JpaCriteria.builder().eq("customerId", customerId).eq("userId", userId));
		if (list != null && list.size() > 0) {
			List<String> idList = list.stream().map(CustomerBelongPersonalTag::getTagId).collect(Collectors.toList());
			idListDb.addAll(idList);
		}

		List<String> addList = new LinkedList<>();
		List<String> removeList = new LinkedList<>();
		// A blank tagId skips the lookup entirely, so every existing link for the pair is deleted
		// below.
		if (StringUtils.isNotBlank(tagId)) {
			// Ids are only kept if they exist as PersonalTag rows; unknown ids are dropped.
			// Example: linked {t1,t2} and input "t1_t3" give t1 removed from idListDb, t3 inserted
			// and t2 deleted.
			List<String> tagIdList = Arrays.asList(tagId.split("_"));
			List<PersonalTag> tagListDb = personalTagService.selectList(JpaCriteria.builder().in("id", tagIdList.toArray()));
			// 筛选出新增和被删除的tag信息
			for (PersonalTag tag : tagListDb) {
				String id = tag.getId();
				if (!idListDb.contains(id)) {
					addList.add(id);
				} else {
					idListDb.remove(id);
				}
			}
			if (addList != null && addList.size() > 0) {
				List<CustomerBelongPersonalTag> insertTagList = new LinkedList<>();
				for (String id : addList) {
					insertTagList.add(CustomerBelongPersonalTag.of(customerId, userId, id));
				}
				this.insertBatch(insertTagList);
			}
		}
		if (idListDb.size() > 0) {
			// 表明有标签需要被删除
			for (String id : idListDb) {
				// Issues one delete per tag id, each limited to this customer and user.
				this.delete(JpaCriteria.builder().eq("tagId", id).eq("customerId", customerId).eq("userId", userId));
			}
			removeList.addAll(idListDb);
		}
	}
}
