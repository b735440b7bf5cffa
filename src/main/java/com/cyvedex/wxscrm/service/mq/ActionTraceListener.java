/*
 * Turns each ActionTraceMessage taken off the queue into a CustomerFollowRecord. The visitor is
 * looked up first as a corp customer by unionId, and only if that fails as an official-account fan
 * by openId. If neither lookup yields a name, nothing is stored. Otherwise the content's nickname
 * placeholder is filled in, any link is appended as an HTML anchor under the server domain and app
 * code, and the record is inserted with a visitor type that depends on which lookup succeeded.
 */
package com.cyvedex.wxscrm.service.mq;

import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.service.AppService;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.mq.SimpleMessageListener;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.IntegerUtil;
import com.cyvedex.wx.domain.WxFans;
import com.cyvedex.wx.domain.crop.WxCropCustomer;
import com.cyvedex.wx.service.WxFansService;
import com.cyvedex.wx.service.crop.WxCropCustomerFollowUserService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wxscrm.domain.CustomerFollowRecord;
import com.cyvedex.wxscrm.enums.RadarVisitorType;
import com.cyvedex.wxscrm.model.mq.ActionTraceMessage;
import com.cyvedex.wxscrm.service.CustomerFollowRecordService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ActionTraceListener extends SimpleMessageListener<ActionTraceMessage> {
    private static final Logger log = LoggerFactory.getLogger(ActionTraceListener.class);

    /**
     * This token may appear in the trace content and is replaced with the resolved visitor name.
     */
    private static final String CUSTOMER_WORD = "<客户昵称>";

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;
    @Autowired
    private CustomerFollowRecordService customerFollowRecordService;
    @Autowired
    protected WxCropCustomerService cropCustomerService;
    @Autowired
    protected MemberAccountService memberAccountService;
    @Autowired
    protected AppService appService;
    @Autowired
    protected ServerConfig serverConfig;
    @Autowired
    private WxCropCustomerFollowUserService wxCropCustomerFollowUserService;
    @Autowired
    protected WxFansService wxFansService;

    @Override
    public void receive(String messageId, ActionTraceMessage trace) {
        String unionId = trace.getUnionId();
        String openId = trace.getOpenId();
        WxCropCustomer customer = null;
        String customerId = null;
        String customerName = null;
        if (StringUtils.isNotBlank(unionId)) {
            customer = cropCustomerService.selectByUnionId(unionId);
        }
        // A customer match wins, and openId is consulted only when unionId is blank or finds no
        // customer.
        if(customer != null) {
            customerId = customer.getId();
            customerName = customer.getName();
        } else if(StringUtils.isNotBlank(openId)) {
            // 说明此人是公众号用户
            WxFans wxFans = wxFansService.selectById(openId);
            if(wxFans != null) {
                // A fan gets a name but no customerId, and that missing id is what later marks the
                // record as a FANS visit.
                customerName = "粉丝 " + wxFans.getAppellation();
            }
        }
        // The name gates the whole insert. A customer found by unionId but having a null name
        // produces no record, just as an unknown visitor does.
        if (customerName != null) {
            String content = trace.getContent();
            // String.replace swaps every occurrence of the placeholder, not just the first.
            if (StringUtils.isNotBlank(content) && content.contains(CUSTOMER_WORD)) {
                content = content.replace(CUSTOMER_WORD, customerName);
            }
            String link = trace.getLink();
            if (StringUtils.isNotBlank(link)) {
                String code = appService.getCodeByAppId(trace.getAppId());
                String prefixHttp = serverConfig.getDomain() + "/" + code;
                // defaultString turns null content into "", so a trace that has a link but no text
                // still yields just the anchor. The link is appended right after the app code with
                // no separator added.
                content = StringUtils.defaultString(content) + "<a href=\"" + prefixHttp + link + "\"  target=\"_blank\">，点击查看</a>";
            }
            CustomerFollowRecord record = new CustomerFollowRecord();
            // CUSTOMER is chosen only when a customer id was found. Fans and any other named
            // visitor are recorded as FANS.
            record.setVisitorType(StringUtils.isNotBlank(customerId) ? RadarVisitorType.CUSTOMER.value() : RadarVisitorType.FANS.value());
            record.setType(0);
            record.setOpenId(openId);
            // For fans, the customerId column holds the openId, so fan records can be told apart
            // and grouped by that column too.
            if(IntegerUtil.equals(record.getVisitorType(), RadarVisitorType.CUSTOMER.value())) {
                record.setCustomerId(customerId);
            } else {
                record.setCustomerId(openId);
            }
            record.setContent(content);
            record.setAppId(trace.getAppId());
            record.setActionTraceId(trace.getId());
            // The identity is copied only when non-blank, so a blank identity leaves the record's
            // own default in place.
            if(StringUtils.isNotBlank(trace.getIdentity())) {
                record.setIdentityId(trace.getIdentity());
            }
            customerFollowRecordService.insert(record);
        }
    }
}
