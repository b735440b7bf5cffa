/*
 * Records that a member has saved (collected) a business card and answers whether such a save
 * exists, using Redis as a cache over the database. save copies the card's app, company and owner
 * user into a new row after deleting any earlier row for the same member and card. isSaved checks
 * Redis first and falls back to a database count, caching positive results.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.domain.CropBusinessCardSave;
import com.cyvedex.wxscrm.persistence.CropBusinessCardSaveMapper;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropBusinessCardSaveService extends CrudService<CropBusinessCardSave> {
    
    @Autowired
    private CropBusinessCardSaveMapper mapper;

    @Autowired
    private SimpleRedisTemplate redisTemplate;

    @Autowired
    private MemberAccountService memberAccountService;

    @Override
    public CrudMapper<CropBusinessCardSave> getMapper() {
        return mapper;
    }

    /**
     * Deletes then inserts, so this path leaves one save row per member and card; Redis is written
     * only later, by isSaved, when it finds the row.
     */
    public void save(String memberId, CropBusinessCard businessCard) {
        String businessCardId = businessCard.getId();

        // 先删除收藏
        cancel(memberId, businessCardId);
        // 收藏其他会员的名片
        CropBusinessCardSave save = new CropBusinessCardSave();
        save.setAppId(businessCard.getAppId());
        save.setBusinessCardId(businessCardId);
        save.setCompanyId(businessCard.getCompanyId());
        save.setCreateTime(new Date());
        save.setId(SequenceUtil.createUuid());
        save.setMemberId(memberId);

        MemberAccount memberAccount = memberAccountService.selectOpenWechatAccount(memberId);
        if(memberAccount != null) {
            save.setUnionId(memberAccount.getUsername());
        }
        
        save.setUserId(businessCard.getUserId());
        mapper.insert(save);
    }

    /**
     * Only positive answers are cached: a count of zero returns false without writing Redis, so
     * each later check for an unsaved card queries the database again. Example: member m1 and card
     * c9 use the key member-m1-save-crop-business-card-c9.
     */
    public boolean isSaved(String memberId, String businessCardId) {
        String isSavedRedisKey = "member-" + memberId + "-save-crop-business-card-" + businessCardId;
        String isSave = redisTemplate.getString(isSavedRedisKey);
        if(StringUtil.isNotBlank(isSave)) {
            return true;
        }

        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("businessCardId", businessCardId);
        criteria.eq("memberId", memberId);
        int count = mapper.selectCount(criteria);

        if(count > 0) {
            redisTemplate.setString(isSavedRedisKey, "1");
            return true;
        }

        return false;
    }

    /**
     * Removes the database rows only; no Redis key is touched here.
     */
    private void cancel(String memberId, String businessCardId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("businessCardId", businessCardId);
        criteria.eq("memberId", memberId);
        mapper.delete(criteria);
    }
}
