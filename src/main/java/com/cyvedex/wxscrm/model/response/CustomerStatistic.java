package com.cyvedex.wxscrm.model.response;

import lombok.Getter;
import lombok.Setter;

/**
 * @Description:    实体类 —— 客户量统计   VO
 */
@Setter
@Getter
public class CustomerStatistic {

    /**
     * 累计客户数量
     */
    private Integer total;

    /**
     * 发起申请客户
     */
    private Integer addRequest;

    /**
     * 新增客户数量
     */
    private Integer growth;

    /**
     * 流失客户数量
     */
    private Integer loss;
}
