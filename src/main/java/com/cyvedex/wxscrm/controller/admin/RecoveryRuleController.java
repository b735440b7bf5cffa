/*
 * Admin REST endpoints for customer recovery rules, built around one shared rule returned by
 * service.getRule() and any number of relations, each keyed by a relationId. A relation row ties
 * that shared rule to a type, and the rule-info rows (life-cycle stage plus day count) and
 * rule-user rows are kept under the same relationId. add creates a relation and passes the
 * submitted rule to service.inserts. update clears the children and relation and writes them again
 * under the same relationId, getDetail and page read them back, and delete removes all three kinds
 * of row. enforceRecyclingRules hands the shared rule to the scheduler to run at once.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.base.service.AppService;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.util.StringUtil;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wxscrm.domain.CustomerLifeCycle;
import com.cyvedex.wxscrm.domain.RecoveryRule;
import com.cyvedex.wxscrm.domain.RecoveryRuleInfo;
import com.cyvedex.wxscrm.domain.RecoveryRuleRelation;
import com.cyvedex.wxscrm.domain.RecoveryRuleUser;
import com.cyvedex.wxscrm.scheduler.RecoveryCustomerScheduler;
import com.cyvedex.wxscrm.service.CustomerLifeCycleService;
import com.cyvedex.wxscrm.service.RecoveryRemindRecordService;
import com.cyvedex.wxscrm.service.RecoveryRuleInfoService;
import com.cyvedex.wxscrm.service.RecoveryRuleRelationService;
import com.cyvedex.wxscrm.service.RecoveryRuleService;
import com.cyvedex.wxscrm.service.RecoveryRuleUserService;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 客户回收规则配置
 *
 */
@RestController("adminRecoveryRuleController")
@RequestMapping("/api/admin/v1/recoveryRule")
public class RecoveryRuleController extends CrudController<RecoveryRule> {
    /**
     * Supplies the shared rule through getRule(), which add, update, getDetail, getRule and
     * enforceRecyclingRules all rely on.
     */
    @Autowired
    private RecoveryRuleService service;

    @Autowired
    private RecoveryRuleInfoService ruleInfoService;

    @Autowired
    private RecoveryRuleUserService ruleUserService;

    @Autowired
    private CustomerLifeCycleService lifeCycleService;

    /**
     * Runs a recovery pass on demand when enforceRecyclingRules is called.
     */
    @Autowired
    private RecoveryCustomerScheduler scheduler;
    
    /**
     * Holds reminder records per relationId; update clears them so an edited relation starts with
     * none.
     */
    @Autowired
    private RecoveryRemindRecordService remindRecordService;
    
    @Autowired
    private RecoveryRuleRelationService ruleRelationService;
    
    @Autowired
    private AppService appService;

    @Override
    public CrudService<RecoveryRule> getService() {
        return service;
    }

    /**
     * 添加规则,不包含规则的子数据
     */
    @PostMapping("/addRule")
    public RestResponse addRule(RecoveryRule rule) {
        // Bound from request parameters rather than a JSON body, unlike add and update. A
        // non-blank id means an existing rule whose non-null fields are updated; otherwise a new
        // row is inserted. Either way the response carries rule.getId() read after the save.
        if(StringUtil.isNotBlank(rule.getId())) {
            service.updateSelective(rule);
        } else {
            service.insert(rule);
        }
        return RestResponse.success(rule.getId());
    }

    /**
     * 添加规则
     */
    @PostMapping("/add")
    public RestResponse add(@RequestBody RecoveryRule rule) {
        // Every relation hangs off the one configured rule, so when none is configured the call
        // fails with this message before anything is written.
        RecoveryRule recoveryRule = this.service.getRule();
        Shift.throwsIfNull(recoveryRule,"持有规则未配置！");

        RecoveryRuleRelation relation = new RecoveryRuleRelation();
        relation.setRuleId(recoveryRule.getId());
        relation.setType(rule.getType());

        // The new GUID becomes the relationId grouping this relation with its child rows. It is
        // copied onto the submitted rule before service.inserts so that call sees it, and it is
        // returned as the handle that getDetail, update and delete expect.
        relation.setRelationId(GuidGenerator.generate());
        relation.setCreateTime(new Date());
        this.ruleRelationService.insert(relation);

        rule.setRelationId(relation.getRelationId());
        this.service.inserts(rule);
        return RestResponse.success(relation.getRelationId());
    }

    /**
     * 获取规则对应的子部门和成员
     * @param relationId
     */
    @GetMapping("/getUsers")
    public RestResponse getPartAndUser(String relationId) {
        List<RecoveryRuleUser> ruleUserList = ruleUserService.selectList(
                JpaCriteria.builder().eq("relationId", relationId)
        );
        return RestResponse.success(ruleUserList);
    }

    /**
     * 修改
     */
    @Override
    @PostMapping("/update")
    public RestResponse update(@RequestBody RecoveryRule rule) {
        // Same precondition as add: the shared rule must exist before any row is touched.
        RecoveryRule recoveryRule = this.service.getRule();
        Shift.throwsIfNull(recoveryRule,"持有规则未配置！");
        String relationId = rule.getRelationId();
        
        // 先删除数据
        this.ruleUserService.delete(JpaCriteria.builder().eq("relationId", relationId));

        this.ruleInfoService.delete(JpaCriteria.builder().eq("relationId", relationId));
        
        service.inserts(rule);

        // The relation row is dropped and recreated with the same relationId, the current rule id,
        // the submitted type and a fresh createTime, so an edited relation sorts first in the page
        // listing.
        this.ruleRelationService.delete(JpaCriteria.builder().eq("relationId", rule.getRelationId()));
        RecoveryRuleRelation relation = new RecoveryRuleRelation();
        relation.setType(rule.getType());
        relation.setRuleId(recoveryRule.getId());
        relation.setRelationId(rule.getRelationId());
        relation.setCreateTime(new Date());
        int i = this.ruleRelationService.insert(relation);
        
        //同时删除之前发送的记录
        this.remindRecordService.delete(JpaCriteria.builder().eq("relationId",relationId));
        // i is the insert count for the recreated relation row only, not for the child rows.
        return RestResponse.success(i);
    }

    /**
     * 获取规则详情
     * @param relationId
     */
    @GetMapping("/getDetail")
    public RestResponse getDetail(String relationId) {
        // 基本信息
        RecoveryRule recoveryRule = this.service.getRule();
        // The type is stored on the relation, not on the shared rule, so it is copied onto the
        // rule object that is returned together with this relation's info and user lists.
        RecoveryRuleRelation relation = this.ruleRelationService.select(JpaCriteria.builder().eq("relationId",relationId));
        recoveryRule.setType(relation.getType());

        // Info rows come back in sortNum order; each one then gets its cycleName through a
        // separate single-column lookup on its lifeCycleId, one query per row.
        List<RecoveryRuleInfo> ruleInfoList = ruleInfoService.selectList(
                JpaCriteria.builder().eq("relationId", relationId).orderBy("sortNum")
        );

        List<RecoveryRuleUser> ruleUserList = ruleUserService.selectByRelationId(relationId);

        for(RecoveryRuleInfo ruleInfo : ruleInfoList) {
            String cycleName = lifeCycleService.select(JpaCriteria.builder().select("cycleName")
            .eq("id", ruleInfo.getLifeCycleId()), String.class);
            ruleInfo.setCycleName(cycleName);
        }

        recoveryRule.setRuleInfoList(ruleInfoList);
        recoveryRule.setRuleUserList(ruleUserList);
        return RestResponse.success(recoveryRule);
    }

    /**
     * 获取规则
     */
    @GetMapping("/getRule")
    public RestResponse getRule() {
        return RestResponse.success(this.service.getRule());
    }

    /**
     * 列表
     * @param request
     */
    @Override
    @GetMapping("/page")
    public RestResponse page(HttpServletRequest request) {
        // Pages over relations with the newest createTime first, then builds each relation's
        // recoveryInfo text from its info rows.
        Page page = this.buildPage(request);
        page.orderBy("createTime desc");
        List<RecoveryRuleRelation> list = this.ruleRelationService.selectPage(page);
        for(RecoveryRuleRelation relation : list) {
        	List<String> info = new LinkedList<>();
        	List<RecoveryRuleInfo> ruleInfoList = this.ruleInfoService.selectList(JpaCriteria.builder().eq("relationId", relation.getRelationId()));
        	for(RecoveryRuleInfo ruleInfo : ruleInfoList) {
        		// Info rows whose lifeCycleId matches no CustomerLifeCycle are skipped. Example:
        		// stage X with days 7 yields 进入【X】阶段,7天未添加跟进记录; two such lines are joined with a
        		// comma, and a relation with none gets an empty string.
        		CustomerLifeCycle lifeCycle = this.lifeCycleService.select(JpaCriteria.builder().eq("id", ruleInfo.getLifeCycleId()));
        		if(lifeCycle != null) {
        			String recoveryInfo = "进入【" + lifeCycle.getCycleName() + "】阶段," + ruleInfo.getDays() + "天未添加跟进记录";
    				info.add(recoveryInfo);
        		}
        	}
        	relation.setRecoveryInfo(StringUtils.join(info, ","));
        }
        page.setList(list);
        return RestResponse.success(page);
    }

    /**
     * 删除
     * @param relationId
     */
    @Override
    @PostMapping("/delete")
    public RestResponse delete(String relationId) {
        // Removes the relation and its info and user rows by relationId; the id is echoed back
        // whatever number of rows matched.
        this.ruleRelationService.delete(JpaCriteria.builder().eq("relationId",relationId));
        this.ruleInfoService.delete(JpaCriteria.builder().eq("relationId",relationId));
        this.ruleUserService.delete(JpaCriteria.builder().eq("relationId",relationId));
        return RestResponse.success(relationId);
    }

    /**
     * 手动执行回收规则
     */
    @PostMapping("/enforceRecyclingRules")
    public RestResponse enforceRecyclingRules() {
        // Nothing runs when no rule is configured, and the response is the same success string in
        // both cases.
        RecoveryRule rule = this.service.getRule();
        if(rule != null) {
            scheduler.carriedOut(rule);
        }
        return RestResponse.success("success!");
    }
}
