/*
 * Once a day at 01:00, recomputes the status of every non-deleted activity of type "customize"
 * through NewActivityService.getStatus, and stores the new status only when it differs from the
 * stored one.
 */
package com.cyvedex.wxscrm.scheduler;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.NewActivity;
import com.cyvedex.wxscrm.service.NewActivityService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
public class NewAtivityStatusScheduler {
    private static final Logger log = LoggerFactory.getLogger(NewAtivityStatusScheduler.class);

    @Autowired
    private NewActivityService activityService;


    /**
     * The cron fields are second, minute and hour, so this runs daily at 01:00:00 in the server
     * time zone.
     */
    @Scheduled(cron = "0 0 1 * * ? ")
    public void updateStatus(){
        List<NewActivity> list = this.activityService.selectList(JpaCriteria
                .builder()
                .eq("type", "customize")
                .eq("isDeleted", false));
        for (NewActivity activity : list) {
            String status = this.activityService.getStatus(activity);
            // Comparing first skips the database write for activities whose status has not
            // changed.
            if(!StringUtil.equals(activity.getStatus(),status)){
                activity.setStatus(status);
                this.activityService.updateSelective(activity);
            }
        }
    }




}
