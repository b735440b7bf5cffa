/*
 * Records and removes a member's "top" mark on a business card, keeping three things in step: a
 * row in the top table, the card's top quantity refreshed through businessCardMapper, and a Redis
 * flag keyed by member and card. top first clears any earlier mark for the same pair, then inserts
 * the new row, refreshes the quantity and sets the flag, so a repeated call replaces the row
 * instead of adding a second. isTop reads only the Redis flag, never the table. The key text is
 * built in three separate methods and must stay identical in all of them.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CropBusinessCardTop;
import com.cyvedex.wxscrm.persistence.CropBusinessCardMapper;
import com.cyvedex.wxscrm.persistence.CropBusinessCardTopMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CropBusinessCardTopService extends CrudService<CropBusinessCardTop> {

    @Autowired
    private CropBusinessCardTopMapper mapper;
    @Autowired
    private CropBusinessCardMapper businessCardMapper;
    @Autowired
    private SimpleRedisTemplate redisTemplate;
    @Autowired
    private MemberAccountService memberAccountService;

    @Override
    public CrudMapper<CropBusinessCardTop> getMapper() {
        return mapper;
    }

    @Transactional
    public void top(String memberId, String headImage, String businessCardId, String appId) {
        // Runs before the insert so the member/card pair never gains a second row; it also clears
        // the cached flag, which is set again at the end.
        cancelTop(memberId,businessCardId);
        
        CropBusinessCardTop top = new CropBusinessCardTop();
        top.setAppId(appId);
        top.setBusinessCardId(businessCardId);
        top.setCreateTime(new Date());
        top.setId(SequenceUtil.createUuid());
        top.setMemberId(memberId);
        // The union id is the username of the member's open WeChat account when one exists;
        // otherwise it stays unset.
        MemberAccount memberAccount = memberAccountService.selectOpenWechatAccount(memberId);
        if(memberAccount != null) {
            top.setUnionId(memberAccount.getUsername());
        }
        top.setHeadImage(headImage);
        mapper.insert(top);
        // Runs after the insert so the refreshed quantity takes the new row into account.
        businessCardMapper.updateTopQuantity(businessCardId);
        cacheIsTop(memberId, businessCardId);
    }

    /**
     * Builds a map keyed by business card id from all of the member's top rows; no rows gives an
     * empty map, and a duplicate card id keeps the last row read.
     */
    public Map<String, CropBusinessCardTop> selectMemberTopMap(String memberId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("memberId", memberId);
        List<CropBusinessCardTop> list = mapper.selectList(criteria);
        Map<String, CropBusinessCardTop> hideMap = new HashMap<String, CropBusinessCardTop>();
        if(Checker.listNotEmpty(list)) {
            for (CropBusinessCardTop e : list) {
                hideMap.put(e.getBusinessCardId(), e);
            }
        }
        return hideMap;
    }

    /**
     * Any non-blank value counts as topped; a missing key reads as false even if a table row
     * exists.
     */
    public boolean isTop(String memberId, String businessCardId) {
        String isTopRedisKey = "member-" + memberId + "-top-crop-business-card-" + businessCardId;
        String isHidden = redisTemplate.getString(isTopRedisKey);
        return StringUtil.isNotBlank(isHidden);
    }

    /**
     * The quantity is refreshed after the delete so it reflects the removed row; cancelTop alone
     * leaves the quantity untouched.
     */
    public void cancelTopAndUpdateTopQuantity(String memberId, String businessCardId) {
        cancelTop(memberId, businessCardId);
        businessCardMapper.updateTopQuantity(businessCardId);
    }

    private void cancelTop(String memberId, String businessCardId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("businessCardId",businessCardId);
        criteria.eq("memberId", memberId);
        this.mapper.delete(criteria);
        deleteIsTop(memberId,businessCardId);
    }

    /**
     * Key format must match isTop and deleteIsTop, or lookups miss the flag.
     */
    private void cacheIsTop(String memberId, String businessCardId) {
        String isTopRedisKey = "member-" + memberId + "-top-crop-business-card-" + businessCardId;
        redisTemplate.setString(isTopRedisKey, "1");
    }

    private void deleteIsTop(String memberId, String businessCardId) {
        String isTopRedisKey = "member-" + memberId + "-top-crop-business-card-" + businessCardId;
        redisTemplate.delete(new String[]{isTopRedisKey});
    }
}
