/*
 * Records that a member has hidden a business card, keeps a Redis flag for each member and card
 * pair for fast lookup, and asks the card mapper to refresh the card's hide quantity after each
 * change. hide and cancelHideAndUpdateHideQuantity both call cancelHide first, which deletes the
 * database rows and the Redis flag, so hiding again replaces the old row instead of adding a
 * second one. isHidden reads only the Redis flag, while selectMemberHideMap reads the database
 * rows.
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
import com.cyvedex.wxscrm.domain.CropBusinessCardHide;
import com.cyvedex.wxscrm.persistence.CropBusinessCardHideMapper;
import com.cyvedex.wxscrm.persistence.CropBusinessCardMapper;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * @description 隐藏名片
 *
 */
@Service
public class CropBusinessCardHideService extends CrudService<CropBusinessCardHide> {
    
    @Autowired
    private CropBusinessCardHideMapper mapper;

    @Autowired
    private CropBusinessCardMapper businessCardMapper;

    @Autowired
    private MemberAccountService memberAccountService;

    @Autowired
    private SimpleRedisTemplate redisTemplate;

    @Override
    public CrudMapper<CropBusinessCardHide> getMapper() {
        return mapper;
    }

    /**
     * Delete-then-insert leaves at most one hide row per member and card from this path, and the
     * quantity update runs after the insert so it follows the row change; the database steps share
     * one transaction.
     */
    @Transactional
    public void hide(String memberId, String headImage, String businessCardId, String appId) {
        // 先删除隐藏
        cancelHide(memberId, businessCardId);
        // 隐藏其他会员的名片
        CropBusinessCardHide hide = new CropBusinessCardHide();
        hide.setAppId(appId);
        hide.setBusinessCardId(businessCardId);
        hide.setCreateTime(new Date());
        hide.setId(SequenceUtil.createUuid());
        hide.setMemberId(memberId);

        // unionId is filled from the member's open WeChat account username when one exists;
        // otherwise it stays unset.
        MemberAccount memberAccount = memberAccountService.selectOpenWechatAccount(memberId);
        if(memberAccount != null) {
            hide.setUnionId(memberAccount.getUsername());
        }

        hide.setHeadImage(headImage);
        mapper.insert(hide);

        // 修改隐藏数量
        businessCardMapper.updateHideQuantity(businessCardId);

        // 缓存隐藏状态
        cacheIsHidden(memberId, businessCardId);
    }

    /**
     * Returns the member's hidden cards keyed by businessCardId and never returns null; no rows
     * gives an empty map, and two rows for one card leave the later one in the map.
     */
    public Map<String, CropBusinessCardHide> selectMemberHideMap(String memberId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("memberId", memberId);
        List<CropBusinessCardHide> list = mapper.selectList(criteria);
        Map<String, CropBusinessCardHide> hideMap = new HashMap<>();
        if(Checker.listNotEmpty(list)) {
            for(CropBusinessCardHide e: list) {
                hideMap.put(e.getBusinessCardId(), e);
            }
        }

        return hideMap;
    }

    public boolean isHidden(String memberId, String businessCardId) {
        // Key example: memberId m1 and card c9 give member-m1-hide-crop-business-card-c9; a
        // non-blank value means hidden, and a missing key means not hidden.
        String isHideRedisKey = "member-" + memberId + "-hide-crop-business-card-" + businessCardId;
        String isHidden = redisTemplate.getString(isHideRedisKey);
        return StringUtil.isNotBlank(isHidden);
    }

    public void cancelHideAndUpdateHideQuantity(String memberId, String businessCardId) {
        cancelHide(memberId, businessCardId);
        // 修改隐藏数量
        businessCardMapper.updateHideQuantity(businessCardId);
    }

    /**
     * Deletes by card and member together, then clears the matching Redis flag so isHidden turns
     * false.
     */
    private void cancelHide(String memberId, String businessCardId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("businessCardId", businessCardId);
        criteria.eq("memberId", memberId);
        mapper.delete(criteria);

        // 删除缓存
        deleteIsHidden(memberId, businessCardId);
    }

    private void cacheIsHidden(String memberId, String businessCardId) {
        String isHideRedisKey = "member-" + memberId + "-hide-crop-business-card-" + businessCardId;
        redisTemplate.setString(isHideRedisKey, "1");
    }

    private void deleteIsHidden(String memberId, String businessCardId) {
        String isHideRedisKey = "member-" + memberId + "-hide-crop-business-card-" + businessCardId;
        redisTemplate.delete(isHideRedisKey);
    }
}
