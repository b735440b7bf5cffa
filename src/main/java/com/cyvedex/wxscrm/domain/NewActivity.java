/*
 * Maps one new_activity row with the activity's title, validity, words, image and link. The
 * @Transient poster parts, tag lists and customer count are not columns, so they stay null until
 * code outside the table fills them.
 */
package com.cyvedex.wxscrm.domain;

import com.cyvedex.domain.BaseDomain;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * 拉新活动：海报和话术，status 为 notStart / onGoing / over
 */
@Getter
@Setter
@ToString
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "new_activity")
public class NewActivity extends BaseDomain {

    private static final long serialVersionUID = 1L;

    private String title;

    /**
     * "effective" 为长期有效，否则按起止日期
     */
    private String type;

    /**
     * status is a plain String, so the notStart, onGoing and over values are not enforced here.
     */
    private String status;

    /**
     * yyyy-MM-dd
     */
    private String startTime;

    /**
     * Has the same yyyy-MM-dd form as startTime, and matters only when type is not "effective".
     */
    private String endTime;

    /**
     * 活动话术
     */
    private String activityWords;

    private String imgUrl;

    private String link;

    @Transient
    private List<MaterialPosterSub> subs;

    @Transient
    private List<NewActivityTag> tags;

    /**
     * tags and tagList are two separate lists of different types, and neither one is filled from
     * this table.
     */
    @Transient
    private List<BehaviorTag> tagList;

    /**
     * 拉新客户数
     */
    @Transient
    private Integer newCustCount;
}
