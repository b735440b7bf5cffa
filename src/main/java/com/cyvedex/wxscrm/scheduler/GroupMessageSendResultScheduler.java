/*
 * At 00:01 on the first of each month, zeroes monthSendQuantity for customers whose lastSendTime
 * falls before the month's first midnight, then recomputes the count for customers still above
 * zero from this month's GroupMessageSendResult rows. Customers whose last send was at or after
 * that midnight keep their value and are recounted, and the recount runs in batches so that each
 * IN list stays bounded.
 */
package com.cyvedex.wxscrm.scheduler;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.domain.GenericDomain;
import com.cyvedex.util.BatchExecutor;
import com.cyvedex.util.DateUtil;
import com.cyvedex.wxscrm.domain.Customer;
import com.cyvedex.wxscrm.domain.GroupMessageSendResult;
import com.cyvedex.wxscrm.persistence.CustomerMapper;
import com.cyvedex.wxscrm.service.GroupMessageSendResultService;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class GroupMessageSendResultScheduler {

    private static final Logger log = LoggerFactory.getLogger(GroupMessageSendResultScheduler.class);

    @Autowired
    private CustomerMapper customerMapper;

    @Autowired
    private GroupMessageSendResultService groupMessageSendResultService;

    /**
     * 每月初将客户的月发消息数量置为0
     */
    @Scheduled(cron = "0 1 0 1 * ?") //每月1日零点1分执行
    public void updateCustomerSendResult() {
        // At 00:01 on the 1st, monthly counts are reset, then rebuilt from this month's send
        // results. Any exception is logged.
        try {
            // time marks the month's first midnight. It is both the cutoff for the reset and the
            // source of the month value used to filter the send results.
            Date time = DateUtil.getFirst0oClockInMonth(new Date());
            Integer month = groupMessageSendResultService.toMonth(time);
            JpaCriteria criteria = JpaCriteria.builder().set("monthSendQuantity", 0).lt("lastSendTime", time);
            customerMapper.updateSelective(criteria);
            // 同步客户的信息发送数量
            List<Customer> custList = customerMapper.selectList(JpaCriteria.builder().gt("monthSendQuantity", 0));
            // The remaining customers are consumed in batches built with size 100. Each batch runs
            // one grouped count query, followed by one update per customer that has results.
            BatchExecutor.builder(custList, 100).consume(list -> {
                List<String> customerIdList = list.stream().map(GenericDomain::getId).collect(Collectors.toList());
                // The query counts the result rows per customerId for this sendMonth. A customer
                // with no rows this month gets no update and keeps its current value.
                JpaCriteria resultCriteria = JpaCriteria.builder().select("customerId , COUNT(1) sendQuantity").eq("sendMonth", month).in("customerId", customerIdList.toArray()).groupBy("customerId");
                List<GroupMessageSendResult> resultList = groupMessageSendResultService.selectList(resultCriteria);
                for (GroupMessageSendResult rs : resultList) {
                    JpaCriteria quantityCriteria = JpaCriteria.builder().set("monthSendQuantity", rs.getSendQuantity()).eq("id", rs.getCustomerId());
                    customerMapper.updateSelective(quantityCriteria);
                }
            });
        } catch (Exception e) {
            log.error("Monthly customer send quantity reset or recount failed", e);
        }
    }

}
