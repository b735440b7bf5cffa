/*
 * Computes and stores app-wide daily customer statistics. countByDay issues one COUNT(DISTINCT
 * ...) query per figure against the contact, add-event and friend-cancel services, limited to the
 * appId and the day's window, and builds one unsaved record. countAndSaveByDay replaces the stored
 * record for that day, and the select methods read stored records back.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.service.crop.CustomerAddEventService;
import com.cyvedex.wx.service.crop.CustomerUserContactRelationshipService;
import com.cyvedex.wxscrm.domain.CropCustomerGrowth;
import com.cyvedex.wxscrm.persistence.CropCustomerGrowthMapper;

import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropCustomerGrowthService extends CrudService<CropCustomerGrowth> {
    private static final Logger log = LoggerFactory.getLogger(CropCustomerGrowthService.class);

    @Autowired
    private CropCustomerGrowthMapper mapper;

    @Autowired
    private CustomerUserContactRelationshipService customerUserContactRelationshipService;

    @Autowired
    private CustomerAddEventService customerAddEventService;

    @Autowired
    private FriendCancelService friendCancelService;

    @Override
    public CrudMapper<CropCustomerGrowth> getMapper() {
        return mapper;
    }

    /**
     * Counting happens before the delete, so an exception while counting keeps the previous
     * record; otherwise the rows matching appId and day are replaced by this one.
     */
    public void countAndSaveByDay(String day, String appId) {
        CropCustomerGrowth growth = countByDay(day, appId);
        mapper.delete(JpaCriteria.builder().eq("appId", appId).eq("day", day));

        insert(growth);
    }

    public CropCustomerGrowth countByDay(String day, String appId) {
        Date time = DateUtil.checkYYYYMMDD(day, "日期");
        Date zeroClock = DateUtil.get0oClock(time);
        Date tomorrowZeroClock = DateUtil.addDaysToDate(zeroClock, 1);

        // 计算总数
        int totalNotDelete = customerUserContactRelationshipService.select(JpaCriteria.builder()
                .select("COUNT(DISTINCT wx_user_id, wx_customer_id)").eq("appId", appId)
                .lt("createTime", tomorrowZeroClock).eq("isDeleted", false), Integer.class);
        // Adds back contacts deleted only at or after the next midnight, which still existed at
        // the day's close; e.g. 50 live plus 4 deleted later gives a total of 54.
        int totalDeleteAfterDay = customerUserContactRelationshipService.select(JpaCriteria.builder()
                .select("COUNT(DISTINCT wx_user_id, wx_customer_id)").eq("appId", appId)
                .lt("createTime", tomorrowZeroClock).eq("isDeleted", true).ge("deleteTime", tomorrowZeroClock),
                Integer.class);
        int total = totalNotDelete + totalDeleteAfterDay;
        // 计算请示客户
        int request = customerAddEventService.select(JpaCriteria.builder()
                .select("COUNT(DISTINCT user_id, customer_id)").lt("createTime", tomorrowZeroClock)
                .ge("createTime", zeroClock).eq("appId", appId).eq("direction", "user-add-customer"), Integer.class);

        // 计算新增客户数
        int add = customerAddEventService.select(JpaCriteria.builder()
                .select("COUNT(DISTINCT user_id, customer_id)").lt("createTime", tomorrowZeroClock)
                .ge("createTime", zeroClock).eq("appId", appId), Integer.class);

        // 计算被拉黑数量
        int deleted = friendCancelService.select(JpaCriteria.builder()
                .select("COUNT(DISTINCT user_id, customer_id)").eq("appId", appId).ge("createTime", zeroClock)
                .lt("createTime", tomorrowZeroClock).eq("direction", "customer-delete-user"), Integer.class);

        int delete = friendCancelService.select(JpaCriteria.builder()
                .select("COUNT(DISTINCT user_id, customer_id)").eq("appId", appId).ge("createTime", zeroClock)
                .lt("createTime", tomorrowZeroClock).eq("direction", "user-delete-customer"), Integer.class);

        // 计算净流失数
        int netDelete = friendCancelService.select(JpaCriteria.builder()
                .select("COUNT(DISTINCT user_id, customer_id)").eq("appId", appId).ge("createTime", zeroClock)
                .lt("createTime", tomorrowZeroClock), Integer.class);

        log.error("{}日数据，zeroClock{}，tomorrowZeroClock{}", day, zeroClock, tomorrowZeroClock);
        log.error("客户总数{}", total);
        log.error("成员申请添加数{}", request);
        log.error("新增数{}", add);
        log.error("成员被拉黑数{}", deleted);
        log.error("删除客户数{}", delete);
        log.error("净删除数{}", netDelete);

        CropCustomerGrowth growth = new CropCustomerGrowth();
        growth.setAdd(add);
        growth.setAppId(appId);
        growth.setDay(day);
        growth.setDelete(delete);
        growth.setDeleted(deleted);
        growth.setId(SequenceUtil.createUuid());
        growth.setNetDelete(netDelete);
        // Net growth is add minus netDelete, e.g. add 7 and netDelete 4 give 3; it turns negative
        // when cancels exceed adds.
        growth.setNetGrowth(add - netDelete);
        growth.setRequest(request);
        growth.setTotal(total);

        return growth;
    }

    /**
     * Reads the stored record for one appId and day through the mapper's single-row select.
     */
    public CropCustomerGrowth selectByDay(String day, String appId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("appId", appId);
        criteria.eq("day", day);
        return mapper.select(criteria);
    }

    /**
     * Both bounds are inclusive string comparisons on day, and results come back in ascending day
     * order.
     */
    public List<CropCustomerGrowth> selectListByDay(String startDay, String endDay, String appId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("appId", appId);
        criteria.ge("day", startDay);
        criteria.le("day", endDay);
        criteria.orderBy("day ASC");
        return mapper.selectList(criteria);
    }
}
