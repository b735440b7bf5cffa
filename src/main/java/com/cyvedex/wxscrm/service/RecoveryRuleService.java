/*
 * Stores recovery-rule settings per app. inserts writes the rule's info rows and, for type
 * "appoint", its user rows, and tags both with the rule's relationId. getRule reads the app's
 * non-deleted rule. init seeds a default rule for an app, and copyData reuses init for a copied
 * app. inserts is transactional, so the user batch and the info batch commit or roll back
 * together.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.AppCopyHandler;
import com.cyvedex.service.BaseService;
import com.cyvedex.service.InitAppHandler;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxscrm.domain.RecoveryRule;
import com.cyvedex.wxscrm.domain.RecoveryRuleInfo;
import com.cyvedex.wxscrm.domain.RecoveryRuleUser;
import com.cyvedex.wxscrm.persistence.RecoveryRuleMapper;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class RecoveryRuleService extends BaseService<RecoveryRule> implements InitAppHandler, AppCopyHandler {

    @Autowired
    private RecoveryRuleMapper mapper;

    @Autowired
    private RecoveryRuleInfoService infoService;
    @Autowired
    private RecoveryRuleUserService ruleUserService;

    @Override
    public CrudMapper<RecoveryRule> getMapper() {
        return mapper;
    }

    @Transactional
    public int inserts(RecoveryRule rule) {
        List<RecoveryRuleInfo> ruleInfoList = rule.getRuleInfoList();
        // throwsIfInvalid throws with the given message when its condition is true, so a null or
        // empty list stops the call before anything is inserted.
        Shift.throwsIfInvalid(ruleInfoList == null || ruleInfoList.size() == 0, "至少设置一条规则!");
        for (RecoveryRuleInfo info : ruleInfoList) {
            // Each info row gets a fresh id, the current time, the caller's appId, an undeleted
            // flag and the parent relationId, which links it back to the rule.
            info.setId(GuidGenerator.generate());
            info.setCreateTime(new Date());
            info.setAppId(this.getAppId());
            info.setIsDeleted(false);
            info.setRelationId(rule.getRelationId());
        }
        // User rows are only read and saved for the "appoint" type; any other type leaves
        // ruleUserList untouched.
        if (StringUtil.equals(rule.getType(),"appoint")){
            List<RecoveryRuleUser> infoUsers = rule.getRuleUserList();
            for (RecoveryRuleUser user : infoUsers) {
                user.setRelationId(rule.getRelationId());
            }
            // User rows are inserted before the info rows, inside the same transaction.
            ruleUserService.insertBatch(infoUsers);
        }
        return infoService.insertBatch(ruleInfoList);
    }

    public RecoveryRule getRule(){
        // select returns a single entity, so this relies on one non-deleted rule per app, which is
        // what init creates.
        RecoveryRule recoveryRule = mapper.select(JpaCriteria.builder()
                .eq("appId", getAppId())
                .eq("isDeleted", false)
        );
        return recoveryRule;
    }

    @Override
    public void copyData(String sourceAppId, String targetAppId) {
        // sourceAppId is not read; the target app gets the same fixed defaults as a new app rather
        // than a copy of the source's settings.
        init(targetAppId);
    }



    @Override
    public void init(String appId) {
        // Seeds the fixed defaults: unCustomerCount 100, pickAgainDays 1, unScrmCustRecycleDay 7,
        // extension off, not deleted.
        RecoveryRule rule = new RecoveryRule();
        rule.setId(GuidGenerator.generate());
        rule.setAppId(appId);
        rule.setCreateTime(new Date());
        rule.setUnCustomerCount(100);
        rule.setIsExtension(false);
        rule.setPickAgainDays(1);
        rule.setUnScrmCustRecycleDay(7);
        rule.setIsDeleted(false);
        mapper.insert(rule);
    }
}
