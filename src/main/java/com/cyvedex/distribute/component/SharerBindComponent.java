package com.cyvedex.distribute.component;

import com.cyvedex.share.domain.ShareOpenIdChain;
import com.cyvedex.share.domain.Sharer;
import com.cyvedex.share.persistence.ShareOpenIdChainMapper;
import com.cyvedex.share.persistence.SharerMapper;
import com.cyvedex.web.util.GuidGenerator;
import com.simple.mybatis.JpaCriteria;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import java.util.Date;

/**
 * Binds a visitor to the sharer through whose link he came.
 */
@Component
public class SharerBindComponent {
    /** Days a binding lasts. */
    public static final int EXPIRE_DAYS = 3650;

    @Autowired
    private SharerMapper sharerMapper;
    @Autowired
    private ShareOpenIdChainMapper chainMapper;

    /**
     * Records that openId came through the share of sharerUserId at url. A visitor already bound (and
     * not expired), a sharer visiting his own link, or an unknown sharer changes nothing.
     */
    public void bindSharer(String openId, String sharerUserId, String url, String appId) {
        if (StringUtils.isAnyBlank(openId, sharerUserId) || openId.equals(sharerUserId)) {
            return;
        }
        Sharer sharer = sharerMapper.selectById(sharerUserId);
        if (sharer == null) {
            return;
        }
        Date now = new Date();
        int bound = chainMapper.selectCount(JpaCriteria.builder().eq("appId", appId).eq("openId", openId)
                .gt("expireTime", now).eq("isDeleted", false));
        if (bound > 0) {
            return;
        }
        ShareOpenIdChain chain = new ShareOpenIdChain();
        chain.setId(GuidGenerator.generate());
        chain.setAppId(appId);
        chain.setCreateTime(now);
        chain.setIsDeleted(false);
        chain.setOpenId(openId);
        chain.setUpperOpenId(sharerUserId);
        chain.setUpperSharerIsRoot(false);
        chain.setUpperSharerLevel(sharer.getLevel());
        chain.setExpireDays(EXPIRE_DAYS);
        chain.setExpireTime(DateUtils.addDays(now, EXPIRE_DAYS));
        chain.setInsteadDays(EXPIRE_DAYS);
        chain.setInsteadTime(DateUtils.addDays(now, EXPIRE_DAYS));
        chain.setUrl(url);
        chainMapper.insert(chain);
    }
}
