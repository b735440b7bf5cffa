package com.cyvedex.wx.model.crop;

import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the member tree (type "1" a department, type "0" a member, id the key of its row), or a member's
 * department (userId the member's WeChat Work userid, name the department's name).
 */
@Getter
@Setter
public class WxCropDeptResponse {
    private String id;
    private String deptId;
    private String parentId;
    private String name;
    private String type;
    private String userId;
    private String avatar;
    private List<WxCropDeptResponse> childs = new ArrayList<>();
}
