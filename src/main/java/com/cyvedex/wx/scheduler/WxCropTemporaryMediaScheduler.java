/*
 * Once an hour, at minute 30, lists the non-deleted media whose expireTime is earlier than a day
 * from now, uploads each again through the media service and stores its changed fields; a failure
 * on one item is logged and the loop goes on.
 */
package com.cyvedex.wx.scheduler;

import com.cyvedex.wx.domain.crop.WxCropTemporaryMedia;
import com.cyvedex.wx.service.crop.WxCropTemporaryMediaService;
import com.simple.mybatis.JpaCriteria;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import java.util.Date;

/** Uploads again the temporary media that expire within a day, so that their uses keep a valid media id. */
@Component
public class WxCropTemporaryMediaScheduler {

    private static final Logger log = LoggerFactory.getLogger(WxCropTemporaryMediaScheduler.class);
    /**
     * 86,400,000 ms; the long literal 24L keeps the product in long arithmetic.
     */
    private static final long ONE_DAY_MS = 24L * 3600 * 1000;

    @Autowired
    private WxCropTemporaryMediaService mediaService;

    @Scheduled(cron = "0 30 * * * ?")
    public void refreshExpireTemporaryMedia() {
        // Media already past expiry also fall under this limit, so they are selected again each
        // hour while their expireTime stays below it.
        Date limit = new Date(System.currentTimeMillis() + ONE_DAY_MS);
        for (WxCropTemporaryMedia media : mediaService.selectList(JpaCriteria.builder().eq("isDeleted", false).lt("expireTime", limit))) {
            try {
                mediaService.upload(media);
                // Skipped when upload throws, so the stored row is left as it was.
                mediaService.updateSelective(media);
            } catch (Exception e) {
                log.error("temporary media {} not refreshed", media.getId(), e);
            }
        }
    }
}
