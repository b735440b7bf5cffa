/*
 * Builds per-member daily customer statistics. countByDayGroupByUser runs seven grouped queries,
 * each returning rows of wxUserId and quantity, and folds each one into a map keyed by wxUserId.
 * It then emits one growth record for every member that appears in any of them.
 * countAndSaveByDayGroupByUser replaces the stored rows for an appId and day with a fresh
 * computation, and selectListByDay reads one member's stored rows over a day range.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.service.crop.CustomerAddEventService;
import com.cyvedex.wx.service.crop.CustomerUserContactRelationshipService;
import com.cyvedex.wxscrm.domain.CropCustomerGrowthByUser;
import com.cyvedex.wxscrm.persistence.CropCustomerGrowthByUserMapper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropCustomerGrowthByUserService extends CrudService<CropCustomerGrowthByUser> {
    private static final Logger log = LoggerFactory.getLogger(CropCustomerGrowthByUserService.class);

    @Autowired
    private CropCustomerGrowthByUserMapper mapper;

    @Autowired
    private CustomerUserContactRelationshipService customerUserContactRelationshipService;

    @Autowired
    private CustomerAddEventService customerAddEventService;

    @Autowired
    private FriendCancelService friendCancelService;

    @Override
    public CrudMapper<CropCustomerGrowthByUser> getMapper() {
        return mapper;
    }

    /**
     * Counting runs before the delete, so an exception while counting leaves the old rows for that
     * day in place; after that, the day's rows are replaced wholesale.
     */
    public void countAndSaveByDayGroupByUser(String day, String appId) {
        List<CropCustomerGrowthByUser> list = countByDayGroupByUser(day, appId);
        mapper.delete(JpaCriteria.builder().eq("appId", appId).eq("day", day));

        insertBatch(list);
    }

    /**
     * Computes every member for the day and picks one; the map yields null when the member appears
     * in none of the queries.
     */
    public CropCustomerGrowthByUser countByDayGroupByUser(String day, String appId, String wxUserId) {
        List<CropCustomerGrowthByUser> list = countByDayGroupByUser(day, appId);
        Map<String, CropCustomerGrowthByUser> map = Collects.of(list).toMap(e -> e.getWxUserId());
        return map.get(wxUserId);
    }

    public List<CropCustomerGrowthByUser> countByDayGroupByUser(String day, String appId) {
        // The day string is checked and parsed; zeroClock and tomorrowZeroClock bound the day as a
        // half-open window for the per-day queries below.
        Date time = DateUtil.checkYYYYMMDD(day, "日期");
        Date zeroClock = DateUtil.get0oClock(time);
        Date tomorrowZeroClock = DateUtil.addDaysToDate(zeroClock, 1);

        // Gathers the rows of all seven queries only to derive the set of member ids later.
        List<Bootmap> userIdMapList = new ArrayList<>(200);

        // 计算总数
        List<Bootmap> notDeleteCustomerQuantityList = customerUserContactRelationshipService
                .selectNotDeleteCustomerQuantityGroupByUser(appId, tomorrowZeroClock);
        Map<String, Integer> notDeleteCustomerQuantityMap = new HashMap<>();
        if (Checker.listNotEmpty(notDeleteCustomerQuantityList)) {
            userIdMapList.addAll(notDeleteCustomerQuantityList);
            for (Bootmap e : notDeleteCustomerQuantityList) {
                // getInteger falls back to 0 when quantity is absent; if a wxUserId repeats within
                // one list, the later row overwrites the earlier one.
                notDeleteCustomerQuantityMap.put(e.getString("wxUserId"), e.getInteger("quantity", 0));
            }
        }
        List<Bootmap> isDeletedCustomerQuantityList = customerUserContactRelationshipService
                .selectDeletedCustomerQuantityGroupByUser(appId, tomorrowZeroClock);
        Map<String, Integer> isDeletedCustomerQuantityMap = new HashMap<>();
        if (Checker.listNotEmpty(isDeletedCustomerQuantityList)) {
            userIdMapList.addAll(isDeletedCustomerQuantityList);
            for (Bootmap e : isDeletedCustomerQuantityList) {
                isDeletedCustomerQuantityMap.put(e.getString("wxUserId"), e.getInteger("quantity", 0));
            }
        }

        // This query and the four after it take both bounds and count events inside the day's
        // window.
        List<Bootmap> requestCustomerQuantityList = customerAddEventService.selectRequestCustomerQuantityGroupByUser(appId,
                zeroClock, tomorrowZeroClock);
        Map<String, Integer> requestCustomerQuantityMap = new HashMap<>();
        if (Checker.listNotEmpty(requestCustomerQuantityList)) {
            userIdMapList.addAll(requestCustomerQuantityList);
            for (Bootmap e : requestCustomerQuantityList) {
                requestCustomerQuantityMap.put(e.getString("wxUserId"), e.getInteger("quantity", 0));
            }
        }

        List<Bootmap> addCustomerQuantityList = customerAddEventService.selectAddCustomerQuantityGroupByUser(appId,
                zeroClock, tomorrowZeroClock);
        Map<String, Integer> addCustomerQuantityMap = new HashMap<>();
        if (Checker.listNotEmpty(addCustomerQuantityList)) {
            userIdMapList.addAll(addCustomerQuantityList);
            for (Bootmap e : addCustomerQuantityList) {
                addCustomerQuantityMap.put(e.getString("wxUserId"), e.getInteger("quantity", 0));
            }
        }

        List<Bootmap> deletedCustomerQuantityList = friendCancelService.selectDeletedCustomerQuantityGroupByUser(appId,
                zeroClock, tomorrowZeroClock);
        Map<String, Integer> deletedCustomerQuantityMap = new HashMap<>();
        if (Checker.listNotEmpty(deletedCustomerQuantityList)) {
            userIdMapList.addAll(deletedCustomerQuantityList);
            for (Bootmap e : deletedCustomerQuantityList) {
                deletedCustomerQuantityMap.put(e.getString("wxUserId"), e.getInteger("quantity", 0));
            }
        }

        List<Bootmap> deleteCustomerQuantityList = friendCancelService.selectDeleteCustomerQuantityGroupByUser(appId,
                zeroClock, tomorrowZeroClock);
        Map<String, Integer> deleteCustomerQuantityMap = new HashMap<>();
        if (Checker.listNotEmpty(deleteCustomerQuantityList)) {
            userIdMapList.addAll(deleteCustomerQuantityList);
            for (Bootmap e : deleteCustomerQuantityList) {
                deleteCustomerQuantityMap.put(e.getString("wxUserId"), e.getInteger("quantity", 0));
            }
        }

        List<Bootmap> netDeleteCustomerQuantityList = friendCancelService
                .selectNetDeleteCustomerQuantityGroupByUser(appId, zeroClock, tomorrowZeroClock);
        Map<String, Integer> netDeleteCustomerQuantityMap = new HashMap<>();
        if (Checker.listNotEmpty(netDeleteCustomerQuantityList)) {
            userIdMapList.addAll(netDeleteCustomerQuantityList);
            for (Bootmap e : netDeleteCustomerQuantityList) {
                netDeleteCustomerQuantityMap.put(e.getString("wxUserId"), e.getInteger("quantity", 0));
            }
        }

        // The union of member ids across all lists decides who gets a record; a member present in
        // any one list gets a row, with zeros for the lists that lack that member.
        Set<String> wxUserIdSet = Collects.of(userIdMapList).toSet(e -> e.getString("wxUserId"));
        log.error("统计成员客户数，app:{}，成员id:{}", appId, wxUserIdSet);

        List<CropCustomerGrowthByUser> list = new ArrayList<>(wxUserIdSet.size());
        for (String wxUserId : wxUserIdSet) {
            // 总数
            int totalNotDelete = notDeleteCustomerQuantityMap.getOrDefault(wxUserId, 0);
            int totalDeleteAfterDay = isDeletedCustomerQuantityMap.getOrDefault(wxUserId, 0);

            // Total adds the two end-of-day counts, e.g. 40 not deleted plus 3 from the deleted
            // query gives 40 + 3 = 43.
            int total = totalNotDelete + totalDeleteAfterDay;
            int request = requestCustomerQuantityMap.getOrDefault(wxUserId, 0);
            int add = addCustomerQuantityMap.getOrDefault(wxUserId, 0);
            int deleted = deletedCustomerQuantityMap.getOrDefault(wxUserId, 0);
            int delete = deleteCustomerQuantityMap.getOrDefault(wxUserId, 0);
            int netDelete = netDeleteCustomerQuantityMap.getOrDefault(wxUserId, 0);

            CropCustomerGrowthByUser growth = new CropCustomerGrowthByUser();
            growth.setAdd(add);
            growth.setAppId(appId);
            growth.setDay(day);
            growth.setDelete(delete);
            growth.setDeleted(deleted);
            // Each record gets a fresh UUID, so rows differ between reruns even for the same
            // member and day.
            growth.setId(SequenceUtil.createUuid());
            growth.setNetDelete(netDelete);
            // Net growth is add minus netDelete and can go negative, e.g. add 2 and netDelete 5
            // give -3.
            growth.setNetGrowth(add - netDelete);
            growth.setRequest(request);
            growth.setTotal(total);
            growth.setWxUserId(wxUserId);

            list.add(growth);
        }

        return list;
    }

    /**
     * Both day bounds are inclusive and compared as strings by ge and le, so startDay and endDay
     * must share the stored day format for the range to follow date order.
     */
    public List<CropCustomerGrowthByUser> selectListByDay(String startDay, String endDay, String appId, String wxUserId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("appId", appId);
        criteria.eq("wxUserId", wxUserId);
        criteria.ge("day", startDay);
        criteria.le("day", endDay);
        criteria.orderBy("day ASC");
        return mapper.selectList(criteria);
    }
}
