/*
 * Keeps per-day snapshot rows of customer lifecycle follow-up and answers queries over them.
 * buildDaily takes the rows the mapper builds, stamps each with a fresh id and the given day, and
 * inserts them in one batch. The count and list queries each take a lifecycle id, day and appId.
 * The list queries pass the mapper a lastFollowTime of the checked day plus one day, then flag
 * each returned customer as new from the lifecycle's customerStayTime. deleteBeforeDays prunes old
 * snapshots by their day string.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.Bootmap;
import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CustomerLifeCycle;
import com.cyvedex.wxscrm.domain.CustomerLifeCycleFollowDaily;
import com.cyvedex.wxscrm.model.response.LifeCycleCustomerUserResponse;
import com.cyvedex.wxscrm.persistence.CustomerLifeCycleFollowDailyMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomerLifeCycleFollowDailyService extends CrudService<CustomerLifeCycleFollowDaily> {

    @Autowired
    private CustomerLifeCycleFollowDailyMapper mapper;

    @Override
    public CrudMapper<CustomerLifeCycleFollowDaily> getMapper() {
        return mapper;
    }

    /**
     * The day is stored exactly as given, and each row gets its own UUID. An empty or absent build
     * result inserts nothing.
     */
    public void buildDaily(String day) {
        List<CustomerLifeCycleFollowDaily> list = mapper.build();
        if (Checker.listNotEmpty(list)) {
            for (CustomerLifeCycleFollowDaily e : list) {
                e.setId(SequenceUtil.createUuid());
                e.setDay(day);
            }
            mapper.insertBatch(list);
        }
    }

    public int countByDay(String lifeCycleId, String day, String appId, Date lastFollowTime) {
        return mapper.countByDay(lifeCycleId, day, appId, lastFollowTime);
    }

    /**
     * Collapses the mapper rows into a followUserId to count map. A missing quantity becomes 0,
     * and a repeated followUserId keeps the last row's count.
     */
    public Map<String, Integer> countByUserAndDay(String lifeCycleId, String day, String appId, Date lastFollowTime) {
        List<Bootmap> list = mapper.countByUserAndDay(lifeCycleId, day, appId, lastFollowTime);
        Map<String, Integer> map = new HashMap<String, Integer>();
        if (Checker.listNotEmpty(list)) {
            for (Bootmap e : list) {
                map.put(e.getString("followUserId"), e.getInteger("quantity", 0));
            }
        }
        return map;
    }

    public List<LifeCycleCustomerUserResponse> selectUserFollowCustomerListInLifeCycle(CustomerLifeCycle lifeCycle,
            String userId, String day, String appId) {
        String lifeCycleId = lifeCycle.getId();
        // The mapper receives the date returned by checkYYYYMMDD moved forward one day, not the
        // day itself.
        Date lastFollowTime = DateUtil.addDaysToDate(DateUtil.checkYYYYMMDD(day, "最后跟进日期"), 1);
        List<LifeCycleCustomerUserResponse> list = mapper.selectUserFollowCustomerListInLifeCycle(lifeCycleId, userId,
                lastFollowTime, day, appId);
        if (Checker.listNotEmpty(list)) {
            Integer days = lifeCycle.getCustomerStayTime();
            setIsNew(days, list);
        }
        return list;
    }

    public List<LifeCycleCustomerUserResponse> selectCustomerListInLifeCycle(CustomerLifeCycle lifeCycle, String day,
            String appId) {
        String lifeCycleId = lifeCycle.getId();
        Date lastFollowTime = DateUtil.addDaysToDate(DateUtil.checkYYYYMMDD(day, "最后跟进日期"), 1);
        List<LifeCycleCustomerUserResponse> list = mapper.selectCustomerListInLifeCycle(lifeCycleId, lastFollowTime,
                day, appId);
        // The list is returned as is when it is empty, so the isNew flags and remark merging only
        // run on rows.
        if (Checker.listIsEmpty(list)) {
            return list;
        }
        Integer days = lifeCycle.getCustomerStayTime();
        setIsNew(days, list);

        // Keeps one row per customer, the first with a non-blank remark, and gathers that
        // customer's distinct remarks in a set. Customers whose rows all have blank remarks are
        // dropped from the result.
        List<LifeCycleCustomerUserResponse> filteredList = new ArrayList<>(list.size());
        Map<String, Set<String>> customerRemarkMap = new HashMap<>();

        for (LifeCycleCustomerUserResponse e : list) {
            String customerId = e.getCustomerId();
            String remark = e.getRemark();
            if (StringUtil.isNotBlank(remark)) {
                // Commas are removed from each remark because the merged remark below uses commas
                // as separators.
                remark = StringUtil.replace(e.getRemark(), ",", "");
                Set<String> remarkSet = customerRemarkMap.get(customerId);
                if (remarkSet == null) {
                    remarkSet = new HashSet<>();
                    filteredList.add(e);
                }
                remarkSet.add(remark);
                customerRemarkMap.put(customerId, remarkSet);
            }
        }

        // Rebuilds each kept row's remark from its set joined by commas, dropping the trailing
        // comma. The order comes from HashSet iteration, so it is not fixed. Example: remarks
        // "a,b" and "c" become "ab" and "c", giving "ab,c" or "c,ab".
        for (LifeCycleCustomerUserResponse e : filteredList) {
            String customerId = e.getCustomerId();
            Set<String> remarkSet = customerRemarkMap.get(customerId);
            StringBuffer remarkBuffer = new StringBuffer();
            for (String remark : remarkSet) {
                remarkBuffer.append(remark).append(",");
            }
            e.setRemark(StringUtil.deleteLastCharAndToString(remarkBuffer));
        }

        return filteredList;
    }

    /**
     * The cutoff is today's midnight minus beforeDays, formatted as yyyy-MM-dd. Every row whose
     * day is less than or equal to that string is deleted, and the count is returned. The
     * zero-padded format makes string order match date order. Example: with beforeDays 7, rows
     * from seven or more days ago are removed, and 0 also removes today's rows.
     */
    public int deleteBeforeDays(int beforeDays) {
        Date today0Clock = DateUtil.getToday0oClock();
        Date time = DateUtil.addDaysToDate(today0Clock, -beforeDays);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(time);
        JpaCriteria criteria = JpaCriteria.builder().le("day", day);
        return mapper.delete(criteria);
    }

    /**
     * Every row starts as not new. It becomes new only when days and lastFollowTime are both set
     * and lastFollowTime plus days falls after yesterday's midnight. The check is against the
     * current clock, not the queried day. Example: with days 3 and a lastFollowTime one day before
     * yesterday's midnight, the sum lands two days after it, so the row is new.
     */
    private void setIsNew(Integer days, List<LifeCycleCustomerUserResponse> list) {
        for (LifeCycleCustomerUserResponse e : list) {
            e.setIsNew(false);
            Date lastFollowTime = e.getLastFollowTime();
            if (days != null && lastFollowTime != null) {
                Date needRemindTime = DateUtil.addDaysToDate(lastFollowTime, days);
                Date yesterDay0Clock = DateUtil.getYesterday0oClock();
                if (needRemindTime.after(yesterDay0Clock)) {
                    e.setIsNew(true);
                }
            }
        }
    }

}
