/*
 * Tracks which members have liked (phrased) a business card: each like is one database row, a
 * Redis flag marks the member and card pair, and the card mapper refreshes the card's like
 * quantity after every change. phrase and cancelAndUpdatePhraseQuantity both call cancel first,
 * which removes the rows and the flag, so liking again replaces the old row rather than adding a
 * duplicate. isPhrased answers from the Redis flag alone.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CropBusinessCardPhrase;
import com.cyvedex.wxscrm.persistence.CropBusinessCardMapper;
import com.cyvedex.wxscrm.persistence.CropBusinessCardPhraseMapper;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class CropBusinessCardPhraseService extends CrudService<CropBusinessCardPhrase> {
    
    @Autowired
    private CropBusinessCardPhraseMapper mapper;

    @Autowired
    private CropBusinessCardMapper businessCardMapper;

    @Autowired
    private SimpleRedisTemplate redisTemplate;

    @Override
    public CrudMapper<CropBusinessCardPhrase> getMapper() {
        return mapper;
    }

    /**
     * Cancel, insert and quantity update share one transaction; unlike the hide path, no unionId
     * is looked up here.
     */
    @Transactional
    public void phrase(String memberId, String headImage, String businessCardId, String appId) {
        // 先取消点赞
        cancel(memberId, businessCardId);
        // 点赞其他会员的名片
        CropBusinessCardPhrase phrase = new CropBusinessCardPhrase();
        phrase.setAppId(appId);
        phrase.setBusinessCardId(businessCardId);
        phrase.setCreateTime(new Date());
        phrase.setId(SequenceUtil.createUuid());
        phrase.setMemberId(memberId);
        phrase.setHeadImage(headImage);
        mapper.insert(phrase);

        // 修改点赞数量
        businessCardMapper.updatePhraseQuantity(businessCardId);

        // 缓存点赞状态
        cacheIsPhrased(memberId, businessCardId);
    }

    /**
     * Example: member m1 and card c9 read member-m1-phrase-crop-business-card-c9; any non-blank
     * value counts as liked, and a missing key as not liked.
     */
    public boolean isPhrased(String memberId, String businessCardId) {
        String isPhrasedRedisKey = "member-" + memberId + "-phrase-crop-business-card-" + businessCardId;
        String isPhrased = redisTemplate.getString(isPhrasedRedisKey);
        return StringUtil.isNotBlank(isPhrased);
    }

    /**
     * Removes the like and then refreshes the count, so the update follows the deletion.
     */
    public void cancelAndUpdatePhraseQuantity(String memberId, String businessCardId) {
        cancel(memberId, businessCardId);
        // 修改点赞数量
        businessCardMapper.updatePhraseQuantity(businessCardId);
    }

    /**
     * Deletes by both card and member, then drops the Redis flag so isPhrased turns false.
     */
    private void cancel(String memberId, String businessCardId) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("businessCardId", businessCardId);
        criteria.eq("memberId", memberId);
        mapper.delete(criteria);
        // 删除缓存
        deleteIsPhrased(memberId, businessCardId);
    }

    private void cacheIsPhrased(String memberId, String businessCardId) {
        String isPhrasedRedisKey = "member-" + memberId + "-phrase-crop-business-card-" + businessCardId;
        redisTemplate.setString(isPhrasedRedisKey, "1");
    }

    private void deleteIsPhrased(String memberId, String businessCardId) {
        String isPhrasedRedisKey = "member-" + memberId + "-phrase-crop-business-card-" + businessCardId;
        redisTemplate.delete(isPhrasedRedisKey);
    }
}
