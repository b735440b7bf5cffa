/*
 * Records the first view of a business card by each member, at most once per pair, and keeps the
 * card's view quantity and a Redis "has viewed" flag in step with the view table. viewAsync checks
 * the flag, then the table, before inserting; selectTop5 lists the newest viewers; delete removes
 * a member's view rows together with their flags. The Redis key text is built in two methods and
 * must match.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.simple.mybatis.Page;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.persistence.MemberMapper;
import com.cyvedex.member.service.impl.MemberAccountService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.CropBusinessCard;
import com.cyvedex.wxscrm.domain.CropBusinessCardView;
import com.cyvedex.wxscrm.model.response.CropBusinessCardViewResponse;
import com.cyvedex.wxscrm.persistence.CropBusinessCardMapper;
import com.cyvedex.wxscrm.persistence.CropBusinessCardViewMapper;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class CropBusinessCardViewService extends CrudService<CropBusinessCardView> {

    @Autowired
    private CropBusinessCardViewMapper mapper;
    @Autowired
    private CropBusinessCardMapper businessCardMapper;
    @Autowired
    private MemberMapper memberMapper;
    @Autowired
    private MemberAccountService memberAccountService;
    @Autowired
    private SimpleRedisTemplate redisTemplate;

    @Override
    public CrudMapper<CropBusinessCardView> getMapper() {
        return mapper;
    }

    @Async
    public void viewAsync(String memberId, CropBusinessCard businessCard) {
        String businessCardId = businessCard.getId();
        String hasViewRedisKey = "member-" + memberId + "-view-crop-business-card-" + businessCardId;
        String hasView = redisTemplate.getString(hasViewRedisKey);
        // A set flag returns before any database access.
        if(StringUtil.isNotBlank(hasView)) {
            return;
        }
        // Members without a head image are never recorded and get no flag, so each of their later
        // views repeats this lookup.
        Member member = memberMapper.selectById(memberId);
        String headImage = member.getHeadImage();
        if(StringUtil.isBlank(headImage)) {
            return;
        }
        // The count covers a missing Redis flag: if a row already exists nothing is inserted, but
        // the flag is not restored, so later calls query again.
        int count = mapper.selectCount(JpaCriteria.builder()
                .eq("businessCardId", businessCardId)
                .eq("memberId", memberId));
        if(count <= 0) {
            CropBusinessCardView view = new CropBusinessCardView();
            view.setAppId(businessCard.getAppId());
            view.setBusinessCardId(businessCardId);
            view.setCompanyId(businessCard.getCompanyId());
            view.setCreateTime(new Date());
            view.setHeadImage(headImage);
            MemberAccount memberAccount = memberAccountService.selectOpenWechatAccount(memberId);
            if(memberAccount != null) {
                view.setUnionId(memberAccount.getUsername());
            }
            view.setId(SequenceUtil.createUuid());
            view.setMemberId(member.getId());
            mapper.insert(view);
            // The quantity is refreshed after the insert, and the flag is set last, only once the
            // row and the count exist.
            businessCardMapper.updateViewQuantity(businessCardId);
            redisTemplate.setString(hasViewRedisKey, "1");
        }
    }

    /**
     * First page of five, newest view first, with counting of the total switched off.
     */
    public List<CropBusinessCardViewResponse> selectTop5(String businessCardId) {
        Page page = new Page();
        page.setPageNum(1);
        page.setPageSize(5);
        page.setCount(false);
        page.eq("businessCardId", businessCardId);
        page.orderBy("createTime DESC");
        return selectList(page, CropBusinessCardViewResponse.class);
    }

    public void delete(String memberId, String[] businessCardIdArray) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("memberId",memberId);
        criteria.in("businessCardId", businessCardIdArray);
        this.mapper.delete(criteria);
        // One key per card id, built in the same format as viewAsync, so every deleted row also
        // loses its flag.
        String[] hasViewRedisKeyArray = new String[businessCardIdArray.length];
        int index = 0;
        for (String businessCardId : businessCardIdArray) {
            hasViewRedisKeyArray[index ++] = "member-" + memberId + "-view-crop-business-card-" + businessCardId;
        }
        redisTemplate.delete(hasViewRedisKeyArray);
    }

}
