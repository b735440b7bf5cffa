/*
 * Stores the online and offline schedules of employees for dynamic QR codes and decides who is
 * online right now. parseUpDownTime checks each schedule against the current time, either as a
 * weekly time range (type 1) or as a fixed date-time window. It returns a DynamicQrcodeUpDownTime
 * carrying the up and down employee id lists.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.BaseService;
import com.cyvedex.util.DateUtil;
import com.cyvedex.wxscrm.domain.DynamicQrcodeUpDownTime;
import com.cyvedex.wxscrm.persistence.DynamicQrcodeUpDownTimeMapper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DynamicQrcodeUpDownTimeService extends BaseService<DynamicQrcodeUpDownTime> {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0; stored weekDay
     * values must use these same labels.
     */
    static final String[] WEEK_DAY = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    
    @Autowired
    private DynamicQrcodeUpDownTimeMapper mapper;
    
    @Override
    public CrudMapper<DynamicQrcodeUpDownTime> getMapper() {
        return mapper;
    }

    public int deleteByDynamicQrcodeId(String dynamicQrcodeId) {
        return mapper.delete(JpaCriteria.builder().eq("dynamicQrcodeId", dynamicQrcodeId));
    }

    public List<DynamicQrcodeUpDownTime> selectListByDynamicQrcodeId(String dynamicQrcodeId) {
        return mapper.selectList(JpaCriteria.builder().eq("dynamicQrcodeId", dynamicQrcodeId));
    }

    public List<DynamicQrcodeUpDownTime> selectListByDynamicQrcodeIds(List<String> dynamicQrcodeIdList) {
        return mapper.selectList(JpaCriteria.builder().in("dynamicQrcodeId", dynamicQrcodeIdList.toArray()).orderBy("sequence asc"));
    }

    /**
     * Splits each schedule's comma-separated userId into the up list when now is inside its range
     * and into the down list otherwise. A type-1 schedule for another weekday is skipped and adds
     * to neither list. An employee in several schedules can appear in both lists.
     */
    public DynamicQrcodeUpDownTime parseUpDownTime(List<DynamicQrcodeUpDownTime> timeList) {
        Calendar calendar = Calendar.getInstance();
        String weekDay = WEEK_DAY[calendar.get(Calendar.DAY_OF_WEEK) - 1];

        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String nowTime = formatter.format(new Date());
        String[] nowTimes = nowTime.split(":");
        int hour = Integer.valueOf(nowTimes[0]);
        int minute = Integer.valueOf(nowTimes[1]);

        List<String> upUserIdList = new LinkedList<>();
        List<String> downUserIdList = new LinkedList<>();

        for(DynamicQrcodeUpDownTime time : timeList) {
            int timeType = time.getTimeType();
            String upTime = time.getUpTime();
            String downTime = time.getDownTime();

            if(timeType == 1) {
                String itemWeekDay = time.getWeekDay();
                List<String> weekDayList = Arrays.asList(itemWeekDay.split(","));
                // 今天不在设定的星期内
                if(!weekDayList.contains(weekDay)) {
                    continue;
                }

                // 判断是否是上下线之间
                String[] upTimes = upTime.split(":");
                String[] downTimes = downTime.split(":");

                int upTimeHour = Integer.valueOf(upTimes[0]);
                int upTimeMinute = Integer.valueOf(upTimes[1]);
                int downTimeHour = Integer.valueOf(downTimes[0]);
                int downTimeMinute = Integer.valueOf(downTimes[1]);

                // Both bounds are inclusive. Example: with 09:00 to 18:00, 18:00 counts as up and
                // 18:01 as down.
                if(hour > upTimeHour || (hour == upTimeHour && minute >= upTimeMinute)) {
                    if(hour < downTimeHour || (hour == downTimeHour && minute <= downTimeMinute)) {
                        upUserIdList.addAll(Arrays.asList(time.getUserId().split(",")));
                    } else {
                        downUserIdList.addAll(Arrays.asList(time.getUserId().split(",")));
                    }

                } else {
                    downUserIdList.addAll(Arrays.asList(time.getUserId().split(",")));
                }

                continue;
            }

            // Other time types are a yyyy-MM-dd HH:mm window, both ends inclusive.
            String now = DateUtil.toTimeString(new Date()).substring(0, 16);
            if(now.compareTo(upTime) >= 0 && now.compareTo(downTime) <= 0) {
                upUserIdList.addAll(Arrays.asList(time.getUserId().split(",")));
            } else {
                downUserIdList.addAll(Arrays.asList(time.getUserId().split(",")));
            }
        }

        DynamicQrcodeUpDownTime result = new DynamicQrcodeUpDownTime();
        result.setUpUserIdList(upUserIdList);
        result.setDownUserIdList(downUserIdList);


        return result;

    }
}
