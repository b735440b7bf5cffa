/*
 * Builds share, visit, clue and customer counts for one user today, for one user over a day range,
 * or for one app over a day range. Each counting method works the same way. It reads per-type
 * action counts from the source-data mapper into a map, counts invite rows through inviteMapper
 * (filtered on updateTime) and transfer rows through transferMapper (filtered on a day field),
 * then packs the four numbers into a new CustomerClueSourceData. The range methods bound both row
 * counts with inDays. getMapper gives CrudService the source-data mapper for its generic
 * operations.
 */
package com.cyvedex.wxscrm.service.clue;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.clue.CustomerClueSourceData;
import com.cyvedex.wxscrm.enums.CustomerClueSourceActionType;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueInvitedByUserMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueSourceDataMapper;
import com.cyvedex.wxscrm.persistence.clue.CustomerClueTransferToCustomerMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerClueSourceDataService extends CrudService<CustomerClueSourceData> {
    @Autowired
    private CustomerClueSourceDataMapper mapper;
    @Autowired
    private CustomerClueInvitedByUserMapper inviteMapper;
    @Autowired
    private CustomerClueTransferToCustomerMapper transferMapper;

    @Override
    public CrudMapper<CustomerClueSourceData> getMapper() {
        return mapper;
    }

    /**
     * "Today" means different things here: action and invite counts start at today's midnight from
     * DateUtil, with no upper bound set, while transfer rows must equal the day string
     * DateUtil.getToday returns.
     */
    public CustomerClueSourceData countToday(String userId) {
        Date today0Clock = DateUtil.getToday0oClock();
        List<Bootmap> actionQuantityList = mapper.countTodayActionQuantityByUser(userId, today0Clock);
        Map<String, Integer> actionQuantityMap = new HashMap<>();
        // A null or empty result leaves the map empty, so the share and visit counts fall back to
        // 0 below.
        if(Checker.listNotEmpty(actionQuantityList)) {
            for (Bootmap e : actionQuantityList) {
                // A row without a quantity counts as 0, and a type that appears twice keeps only
                // the later row's quantity.
                actionQuantityMap.put(e.getString("type"), e.getInteger("quantity", 0));
            }
        }

        JpaCriteria criteria1 = JpaCriteria.builder().eq("userId", userId).ge("updateTime", today0Clock);
        int todayCustomerClueQuantity = inviteMapper.selectCount(criteria1);

        String today = DateUtil.getToday();
        // The match is exact, so the stored day field must use the same format as getToday for any
        // row to be counted.
        JpaCriteria criteria2 = JpaCriteria.builder().eq("userId", userId).eq("day", today);
        int todayCustomerQuantity = transferMapper.selectCount(criteria2);

        CustomerClueSourceData todayData = new CustomerClueSourceData();
        // Only the SHARE and VISIT type keys are read from the map, so rows of any other action
        // type are ignored.
        todayData.setShareQuantity(actionQuantityMap.getOrDefault(CustomerClueSourceActionType.SHARE.value(), 0));
        todayData.setVisitQuantity(actionQuantityMap.getOrDefault(CustomerClueSourceActionType.VISIT.value(), 0));
        todayData.setCustomerQuantity(todayCustomerQuantity);
        todayData.setCustomerClueQuantity(todayCustomerClueQuantity);

        return todayData;
    }

    /**
     * Same assembly as countToday, but all four counts come from the days startDay..endDay for this
     * user.
     */
    public CustomerClueSourceData countTotalByUser(String startDay, String endDay, String userId) {
        List<Bootmap> actionQuantityList = mapper.countTotalActionQuantityByUser(startDay, endDay, userId);
        Map<String, Integer> actionQuantityMap = new HashMap<>();
        if(Checker.listNotEmpty(actionQuantityList)) {
            for (Bootmap e : actionQuantityList) {
                actionQuantityMap.put(e.getString("type"), e.getInteger("quantity", 0));
            }
        }

        // Unlike countToday, the invite count is bounded on both sides. If both days are blank,
        // only the user filter remains and every invite row of the user is counted.
        JpaCriteria criteria1 = inDays(JpaCriteria.builder().eq("userId", userId), "updateTime", startDay, endDay);
        int todayCustomerClueQuantity = inviteMapper.selectCount(criteria1);

        // Transfer rows are bounded on their day field with the same window, so both counts cover
        // the same days.
        JpaCriteria criteria2 = inDays(JpaCriteria.builder().eq("userId", userId), "day", startDay, endDay);
        int todayCustomerQuantity = transferMapper.selectCount(criteria2);

        CustomerClueSourceData todayData = new CustomerClueSourceData();
        todayData.setShareQuantity(actionQuantityMap.getOrDefault(CustomerClueSourceActionType.SHARE.value(), 0));
        todayData.setVisitQuantity(actionQuantityMap.getOrDefault(CustomerClueSourceActionType.VISIT.value(), 0));
        todayData.setCustomerQuantity(todayCustomerQuantity);
        todayData.setCustomerClueQuantity(todayCustomerClueQuantity);

        return todayData;
    }

    /**
     * The scope is an app rather than a user, so these are totals across every user of appId, with
     * the same assembly and day bounds as countTotalByUser.
     */
    public CustomerClueSourceData countTotal(String startDay, String endDay, String appId) {
        List<Bootmap> actionQuantityList = mapper.countTotalActionQuantity(startDay, endDay, appId);
        Map<String, Integer> actionQuantityMap = new HashMap<>();
        if(Checker.listNotEmpty(actionQuantityList)) {
            for (Bootmap e : actionQuantityList) {
                actionQuantityMap.put(e.getString("type"), e.getInteger("quantity", 0));
            }
        }

        JpaCriteria criteria1 = inDays(JpaCriteria.builder().eq("appId", appId), "updateTime", startDay, endDay);
        int todayCustomerClueQuantity = inviteMapper.selectCount(criteria1);

        JpaCriteria criteria2 = inDays(JpaCriteria.builder().eq("appId", appId), "day", startDay, endDay);
        int todayCustomerQuantity = transferMapper.selectCount(criteria2);

        CustomerClueSourceData todayData = new CustomerClueSourceData();
        todayData.setShareQuantity(actionQuantityMap.getOrDefault(CustomerClueSourceActionType.SHARE.value(), 0));
        todayData.setVisitQuantity(actionQuantityMap.getOrDefault(CustomerClueSourceActionType.VISIT.value(), 0));
        todayData.setCustomerQuantity(todayCustomerQuantity);
        todayData.setCustomerClueQuantity(todayCustomerClueQuantity);

        return todayData;
    }

    /**
     * Keeps the field within the days startDay..endDay (yyyy-MM-dd, both inclusive), as the action
     * counts do; a blank day leaves that side open.
     */
    private static JpaCriteria inDays(JpaCriteria criteria, String field, String startDay, String endDay) {
        // Each side is added only when given, so a range can be open at the start, at the end, or
        // on both sides.
        if(StringUtil.isNotBlank(startDay)) {
            criteria.ge(field, startDay);
        }
        if(StringUtil.isNotBlank(endDay)) {
            // Using "less than the day after endDay" instead of "at most endDay" keeps timestamps
            // from late on endDay. For example, an updateTime in the evening of endDay is still
            // before the next day's start, so it passes, whereas comparing it with endDay at
            // midnight would drop it.
            criteria.lt(field, DateUtil.getTomorrowFromDay(endDay));
        }
        return criteria;
    }
}
