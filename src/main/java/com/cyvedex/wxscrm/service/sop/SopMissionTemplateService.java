/*
 * Publishes SOP mission templates by creating one mission per assigned member and updating the
 * template's publish state. publishGroupSend also parses the template's stored customer search
 * condition and runs the search. It then intersects the result with each member's WeChat external
 * contacts and batch-inserts a mission-customer row for every match. Both publish methods write
 * missions before marking the template published, and notify the members last. Each runs in one
 * Spring transaction, so a runtime exception rolls back the inserts and the status update.
 */
package com.cyvedex.wxscrm.service.sop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.Checker;
import com.cyvedex.util.Collects;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.wechat.impl.WechatCronHelper;
import com.cyvedex.wx.domain.CropApp;
import com.cyvedex.wx.service.CropAppService;
import com.cyvedex.wx.service.CropWxService;
import com.cyvedex.wxscrm.domain.sop.SopMission;
import com.cyvedex.wxscrm.domain.sop.SopMissionCustomer;
import com.cyvedex.wxscrm.domain.sop.SopMissionTemplate;
import com.cyvedex.wxscrm.domain.sop.SopMissionTemplateToUser;
import com.cyvedex.wxscrm.enums.SopMissionStatus;
import com.cyvedex.wxscrm.enums.SopMissionTemplatePublishStatus;
import com.cyvedex.wxscrm.model.request.GroupSendCustomerSelectRequest;
import com.cyvedex.wxscrm.model.response.GroupSendCustomerSelectResponse;
import com.cyvedex.wxscrm.persistence.sop.SopMissionCustomerMapper;
import com.cyvedex.wxscrm.persistence.sop.SopMissionMapper;
import com.cyvedex.wxscrm.persistence.sop.SopMissionTemplateMapper;
import com.cyvedex.wxscrm.persistence.sop.SopMissionTemplateToUserMapper;
import com.cyvedex.wxscrm.service.CustomerService;
import com.cyvedex.wxscrm.task.SopTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class SopMissionTemplateService extends CrudService<SopMissionTemplate> {
    @Autowired
    private SopMissionTemplateMapper mapper;
    @Autowired
    private SopMissionMapper missionMapper;
    @Autowired
    private SopMissionCustomerMapper missionCustomerMapper;
    @Autowired
    private SopMissionTemplateToUserMapper toUserMapper;
    @Autowired
    private CustomerService customerService;
    @Autowired
    private CropAppService cropAppService;
    @Autowired
    private CropWxService cropWxService;
    @Autowired
    private SopTask sopTask;

    @Override
    public CrudMapper<SopMissionTemplate> getMapper() {
        return mapper;
    }

    @Transactional
    public void publishGroupSend(SopMissionTemplate missionTemplateDb) {
        // The target condition is stored on the template as JSON and turned back into the request
        // used for the customer search.
        GroupSendCustomerSelectRequest searchCondition = SimpleJackson.toBean(missionTemplateDb.getTargetCustomerSearchCondition(), GroupSendCustomerSelectRequest.class);
        List<GroupSendCustomerSelectResponse> customerList = customerService.selectForGroupSend(missionTemplateDb.getAppId(), searchCondition);
        // Keying the search result by external user id lets each member's contact list be matched
        // by direct lookup.
        Map<String, GroupSendCustomerSelectResponse> customerMap = Collects.of(customerList).toMap(GroupSendCustomerSelectResponse::getExternalUserId);
        List<SopMissionTemplateToUser> userList = toUserMapper.selectList(JpaCriteria.builder().eq("sopMissionTemplateId", missionTemplateDb.getId()));
        String appId = missionTemplateDb.getAppId();
        CropApp cropApp = cropAppService.selectContact(appId);
        // Checks for a missing contact app before its access token is fetched.
        Checker.checkCondition(cropApp == null, "客户联系应用未配置，请先进行配追");
        String accessToken = cropWxService.getCropAccessToken(cropApp);
        // This only sets the starting capacity: 4 members and 200 customers give 20, and a product
        // below 40 gives 0, which the list still accepts.
        List<SopMissionCustomer> missionCustomerList = new ArrayList<>(userList.size() * customerList.size() / 40);
        List<SopMission> missionList = new ArrayList<>(userList.size());
        for (SopMissionTemplateToUser user : userList) {
            String wxUserId = user.getWxUserId();
            // Each member's own external contacts are fetched from WeChat. Only contacts that are
            // also in the search result become mission customers, so a customer followed by two
            // members gets a row under each member's mission.
            List<String> externalUserIdList = WechatCronHelper.getUserCustomer(accessToken, wxUserId);
            // The customer rows below read mission.getId() before anything is inserted, so they
            // rely on the mission already holding its id once it is built.
            SopMission mission = new SopMission(missionTemplateDb);
            mission.setWxUserId(wxUserId);
            // A mission is added for every member, even one with no matching customers.
            missionList.add(mission);
            if (Checker.listNotEmpty(externalUserIdList)) {
                for (String externalUserId : externalUserIdList) {
                    GroupSendCustomerSelectResponse customerResponse = customerMap.get(externalUserId);
                    if (customerResponse != null) {
                        SopMissionCustomer missionCustomer = new SopMissionCustomer();
                        BaseDomainUtil.initBaseDomain(missionCustomer, appId);
                        missionCustomer.setSopMissionId(mission.getId());
                        missionCustomer.setSopMissionTemplateId(mission.getSopMissionTemplateId());
                        missionCustomer.setName(customerResponse.getName());
                        missionCustomer.setAvatar(customerResponse.getAvatar());
                        missionCustomer.setWxUserId(user.getWxUserId());
                        missionCustomer.setWxCustomerId(externalUserId);
                        missionCustomer.setStatus(SopMissionStatus.ONGOING.value());
                        missionCustomerList.add(missionCustomer);
                    }
                }
            }
        }
        // Missions are inserted before their customers, which reference them by sopMissionId.
        missionMapper.insertBatch(missionList);
        missionCustomerMapper.insertBatch(missionCustomerList);
        SopMissionTemplate param = new SopMissionTemplate();
        param.setId(missionTemplateDb.getId());
        param.setPublishStatus(SopMissionTemplatePublishStatus.PUBLISHED.value());
        param.setUpdateTime(new Date());
        // The quantity stored is the full search result size, including customers that no member's
        // contact list matched.
        param.setTargetCustomerQuantity(customerList.size());
        mapper.updateSelective(param);
        // Notices go out after all writes. Because the call is inside the transaction, a failure
        // here also rolls those writes back.
        sopTask.sendMissionNoticeToUser(missionTemplateDb, userList);
    }

    /**
     * 为每个成员创建一个朋友圈任务
     */
    @Transactional
    public void publishMoments(SopMissionTemplate missionTemplateDb) {
        // Moments missions have no customer rows and no target quantity: each assigned member just
        // gets one mission copied from the template.
        List<SopMissionTemplateToUser> userList = toUserMapper.selectList(JpaCriteria.builder().eq("sopMissionTemplateId", missionTemplateDb.getId()));
        List<SopMission> missionList = new ArrayList<>(userList.size());
        for (SopMissionTemplateToUser user : userList) {
            String wxUserId = user.getWxUserId();
            SopMission mission = new SopMission(missionTemplateDb);
            mission.setWxUserId(wxUserId);
            missionList.add(mission);
        }
        // The template is marked published only after the missions are inserted, and members are
        // notified last, as in publishGroupSend.
        missionMapper.insertBatch(missionList);
        SopMissionTemplate param = new SopMissionTemplate();
        param.setId(missionTemplateDb.getId());
        param.setPublishStatus(SopMissionTemplatePublishStatus.PUBLISHED.value());
        param.setUpdateTime(new Date());
        mapper.updateSelective(param);
        sopTask.sendMissionNoticeToUser(missionTemplateDb, userList);
    }
}
