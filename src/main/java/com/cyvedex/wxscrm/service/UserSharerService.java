/*
 * Turns an enterprise WeChat member into a distributor inside one transaction. It writes a sharer,
 * a member, a mini-program member account and a share chain entry, all keyed by the member's user
 * id and app. Nothing is written if the member does not exist or a sharer with that id already
 * exists, so repeating the call adds nothing.
 */
package com.cyvedex.wxscrm.service;

import com.cyvedex.distribute.enums.SharerAuditStatusEnum;
import com.cyvedex.distribute.enums.SharerStatusEnum;
import com.cyvedex.member.domain.Member;
import com.cyvedex.member.domain.MemberAccount;
import com.cyvedex.member.enums.AccountTypeEnum;
import com.cyvedex.member.enums.MemberStatusEnum;
import com.cyvedex.member.persistence.MemberAccountMapper;
import com.cyvedex.member.persistence.MemberMapper;
import com.cyvedex.share.domain.ShareOpenIdChain;
import com.cyvedex.share.domain.Sharer;
import com.cyvedex.share.persistence.ShareOpenIdChainMapper;
import com.cyvedex.share.persistence.SharerMapper;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.DateUtil;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.persistence.crop.WxCropUserMapper;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserSharerService {

    @Autowired
    private SharerMapper sharerMapper;
    @Autowired
    private MemberMapper memberMapper;
    @Autowired
    private MemberAccountMapper memberAccountMapper;
    @Autowired
    private WxCropUserMapper userMapper;
    @Autowired
    private ShareOpenIdChainMapper shareOpenIdChainMapper;

    @Transactional
    public void transferUserToSharer(String userId){
        WxCropUser user = userMapper.selectById(userId);

        if(user == null){
            return;
        }

        // 如果该分销商已经存在返回
        Sharer existSharer = sharerMapper.selectById(userId);
        if(existSharer != null){
            return;
        }

        // 分销商ID等于用户ID
        String appId = user.getAppId();
        // 创建分销商
        Sharer sharer = new Sharer();
        BaseDomainUtil.initBaseDomain(sharer, appId);
        // The sharer reuses the user id as its primary key, which is what the existence check
        // above relies on.
        sharer.setId(userId);
        sharer.setAuditStatus(SharerAuditStatusEnum.AUDITED.value());
        sharer.setLevel(1);
        sharer.setMobile(user.getMobile());
        sharer.setName(user.getName());
        // A 12-digit random sequence. The member below draws its own number separately, so the two
        // numbers are independent.
        sharer.setNumber(SequenceUtil.createRandomNumberSequence(12));
        sharer.setRegistrationData("{}");
        sharer.setStatus(SharerStatusEnum.AUDITED.value());
        sharer.setStoreId(appId);
        sharer.setType("default");
        sharerMapper.insert(sharer);

        // 创建会员相关信息
        Member member = new Member();
        BaseDomainUtil.initBaseDomain(member, appId);
        // The member shares the user id as its id, and the account below points to it through
        // memberId.
        member.setId(userId);
        member.setAppellation(user.getName());
        member.setHeadImage(user.getAvatar());
        member.setIsFrozen(false);
        member.setName(user.getName());
        member.setNumber(SequenceUtil.createRandomNumberSequence(12));
        member.setStatus(MemberStatusEnum.NOT_AUDIT.value());
        member.setNote("通过企微成员生成");
        memberMapper.insert(member);

        // 会员小程序账号
        MemberAccount miniProgramAccount = new MemberAccount();
        BaseDomainUtil.initBaseDomain(miniProgramAccount, appId);
        miniProgramAccount.setMemberId(userId);
        // 小程序
        miniProgramAccount.setType(AccountTypeEnum.PROGRAM.value());
        miniProgramAccount.setBindStatus(0);
        miniProgramAccount.setPassword("123456");
        // The username is the user id, and the share chain below uses it as its openId.
        miniProgramAccount.setUsername(userId);
        memberAccountMapper.insert(miniProgramAccount);

        // 创建分享链
        ShareOpenIdChain chain = new ShareOpenIdChain();
        chain.setId(SequenceUtil.createUuid());
        // The single now value feeds createTime and both derived times, so a chain created at time
        // T gets expireTime and insteadTime both equal to T plus 3650 days.
        Date now = new Date();
        chain.setAppId(appId);
        chain.setCreateTime(now);
        chain.setOpenId(miniProgramAccount.getUsername());
        // 分享链上级openid存储的是应用ID
        chain.setUpperOpenId(appId);
        chain.setUpperSharerIsRoot(false);
        chain.setUpperSharerLevel(0);
        // 分销3650天有效
        chain.setExpireDays(3650);
        chain.setExpireTime(DateUtil.addDaysToDate(now, 3650));
        // The instead window mirrors the expiry window: 3650 days, counted from the same now.
        chain.setInsteadDays(3650);
        chain.setInsteadTime(DateUtil.addDaysToDate(now, 3650));
        chain.setUrl(null);
        shareOpenIdChainMapper.insert(chain);
    }

}
