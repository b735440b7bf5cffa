/*
 * Fetches group message send results from WeChat for one message and sender, and stores each
 * successful send that is not yet stored. It tells single-chat results from group-chat results by
 * the first entry. For single chats it also updates the matching customer's last send time.
 * Lookups and writes go in batches of 100, and the month of each send is stored as a yyyyMM
 * integer for monthly queries.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BatchExecutor;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wechat.model.cron.SendMessageResultResponse;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.persistence.crop.WxCropCustomerMapper;
import com.cyvedex.wxscrm.domain.GroupMessageSendResult;
import com.cyvedex.wxscrm.persistence.CustomerMapper;
import com.cyvedex.wxscrm.persistence.GroupMessageSendResultMapper;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GroupMessageSendResultService extends CrudService<GroupMessageSendResult> {

    /**
     * Turns a time into six digits, four for the year and two for the month, which toMonth parses
     * as an integer.
     */
    final static DateTimeFormatter TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyyMM");

    @Autowired
    private GroupMessageSendResultMapper mapper;

    @Autowired
    private CustomerMapper customerMapper;

    @Autowired
    private WxCropCustomerMapper wxCropCustomerMapper;

    @Autowired
    private WechatCronHelper wechatCronHelper;

    @Override
    public CrudMapper<GroupMessageSendResult> getMapper() {
        return mapper;
    }

    /**
     * Returns the raw results from WeChat in every case. Stored rows are a side effect, and an
     * empty or null result stores nothing.
     */
    public List<SendMessageResultResponse> gets(String accessToken, String messageId, String sendWxUserId) {
        List<SendMessageResultResponse> resultList = wechatCronHelper.getGroupMsgSendResult(accessToken, messageId, sendWxUserId);
        if (resultList != null && resultList.size() > 0) {
            SendMessageResultResponse res = resultList.get(0);
            // The first result decides the kind for the whole list: a non-blank external user id
            // means single chat, otherwise each result is keyed by chat id.
            boolean isSingle = StringUtils.isNotBlank(res.getExternalUserId());
            List<String> custIdListDb = new ArrayList<>();
            // Ids already stored for this message are skipped below, so calling this again for the
            // same message does not insert duplicate rows.
            List<GroupMessageSendResult> listDb = mapper.selectList(JpaCriteria.builder().eq("messageId", messageId));
            if (listDb != null && listDb.size() > 0) {
                for (GroupMessageSendResult r : listDb) {
                    custIdListDb.add(r.getExternalUserId());
                }
            }

            // Filled only for single chats: maps each external user id to its stored customer,
            // read in batches of 100 ids, so the write step can find the customer row to update.
            Map<String, WxCropCustomer> customerMapDb = new HashMap<>();
            if (isSingle) {
                // 单聊
                BatchExecutor.builder(resultList, 100).consume(list -> {
                    List<String> wxCustomerIdList = list.stream().filter(e -> e.getStatus() == e.getStatus()).map(SendMessageResultResponse::getExternalUserId).collect(Collectors.toList());
                    // 获取用户信息
                    List<WxCropCustomer> customerListDb = wxCropCustomerMapper.selectList(JpaCriteria.builder().in("externalUserId", wxCustomerIdList.toArray()));
                    if (customerListDb != null && customerListDb.size() > 0) {
                        for (WxCropCustomer cust : customerListDb) {
                            customerMapDb.put(cust.getExternalUserId(), cust);
                        }
                    }
                });
            }

            List<GroupMessageSendResult> sendResultList = new ArrayList<>();
            for (SendMessageResultResponse result : resultList) {
                int status = result.getStatus();
                // Only status 1 results become rows; other results appear in the returned list
                // only.
                if (status == 1) { // 发送成功
                    String externalUserId = isSingle ? result.getExternalUserId() : result.getChatId();
                    // WeChat gives the send time in seconds, so it is multiplied by 1000 for Date.
                    // A missing time falls back to now.
                    Date sendTime = Objects.isNull(result.getSendTime()) ? new Date() : new Date(result.getSendTime() * 1000L);
                    // The check uses ids stored before this call only; rows built in this loop are
                    // not added to the list.
                    if (!custIdListDb.contains(externalUserId)) {
                        GroupMessageSendResult gmsr = new GroupMessageSendResult();
                        gmsr.setId(GuidGenerator.generate());
                        gmsr.setCreateTime(new Date());
                        gmsr.setMessageId(messageId);
                        gmsr.setSendTime(sendTime);
                        gmsr.setSendMonth(toMonth(sendTime));
                        gmsr.setExternalUserId(externalUserId);
                        sendResultList.add(gmsr);
                    }
                }

            }

            if (sendResultList.size() > 0) {
                BatchExecutor.builder(sendResultList, 100).consume(list -> {
                    if (list.size() > 0) {
                        // For single chats, each new row updates its customer's send time first.
                        // Rows whose external user has no stored customer are still inserted.
                        if (isSingle) {
                            for (GroupMessageSendResult result : list) {
                                String wxCustId = result.getExternalUserId();
                                WxCropCustomer cust = customerMapDb.get(wxCustId);
                                if (cust != null) {
                                    customerMapper.updateSendResult(result.getSendTime(), cust.getId());
                                }
                            }
                        }
                        mapper.insertBatch(list);
                    }
                });
            }
        }
        return resultList;
    }

    /**
     * Returns null for a null date. Otherwise the date is read in the system time zone, so a send
     * near a month boundary falls into that zone's month.
     */
    public Integer toMonth(Date date) {
        if (date == null) {
            return null;
        }
        LocalDateTime localTime = LocalDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault());
        return Integer.valueOf(TIME_FORMATTER.format(localTime));
    }
}
