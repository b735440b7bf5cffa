/*
 * Describes a business card tag in scrm_business_card_tag with a name, a phrase count, an owning
 * user id and a sort value; the id and shared fields come from BaseDomain.
 */
package com.cyvedex.wxscrm.domain;

import com.simple.mybatis.annotation.Table;
import com.cyvedex.domain.BaseDomain;

@Table(name = "scrm_business_card_tag")
public class CropBusinessCardTag extends BaseDomain {

    private static final long serialVersionUID = 9155832318787465099L;

    // 名称
    private String name;

    //统计词数量
    private Integer phraseQuantity;

    // 所属员工id
    private String userId;

    // 排序值
    private Integer sortNumber;

    public String getName() {
        return name;
    }

    public Integer getPhraseQuantity() {
        return phraseQuantity;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getSortNumber() {
        return sortNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the count as given; nothing here recomputes it from phrase rows, so it changes only
     * when a caller sets it.
     */
    public void setPhraseQuantity(Integer phraseQuantity) {
        this.phraseQuantity = phraseQuantity;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSortNumber(Integer sortNumber) {
        this.sortNumber = sortNumber;
    }
}
