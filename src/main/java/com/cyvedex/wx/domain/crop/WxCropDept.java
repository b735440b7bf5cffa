/*
 * Row of wx_crop_dept: one department of a corp app under parentId. WxCropDeptChain stores the
 * ancestor links, and WxCropDeptResponse carries the tree nodes.
 */
package com.cyvedex.wx.domain.crop;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;
import java.util.List;

@Getter
@Setter
@Table(name = "wx_crop_dept")
public class WxCropDept extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String cropAppId;
    private String deptId;
    private String name;
    private String parentId;
    private Long sort;
}
