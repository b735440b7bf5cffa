/*
 * Holds one row of the crop_group_growth table as a plain bean: a string id marked @Id, string day
 * and appId, and three Integer counts, with hand-written accessors and no logic.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

@Table(name = "crop_group_growth")
public class CropGroupGrowth {
    @Id
    private String id;
    private String day;
    private String appId;
    /**
     * The counts are boxed and stay null until set, and nothing here checks that join and quit
     * agree with changes in total.
     */
    private Integer total;
    private Integer join;
    private Integer quit;

    public String getId() {
        return id;
    }

    public String getDay() {
        return day;
    }

    public String getAppId() {
        return appId;
    }

    public Integer getTotal() {
        return total;
    }

    public Integer getJoin() {
        return join;
    }

    public Integer getQuit() {
        return quit;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setJoin(Integer join) {
        this.join = join;
    }

    public void setQuit(Integer quit) {
        this.quit = quit;
    }
}
