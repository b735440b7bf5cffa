package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropUserDept;
import com.cyvedex.wx.model.crop.WxCropDeptResponse;
import com.simple.mybatis.MyBatisJpaMapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@MyBatisJpaMapper
public interface WxCropUserDeptMapper extends CrudMapper<WxCropUserDept> {

    /** The userids of the corp's members in these departments (WeChat Work ids) or their sub-departments. */
    List<String> selectUserIdListByDeptIdList(@Param("deptIdList") List<String> deptIdList,
                                              @Param("cropAppId") String cropAppId);

    /** The departments of these members (by userid) in the tenant, each row carrying the member's userid. */
    List<WxCropDeptResponse> selectListDeptByWxUserIdList(@Param("wxUserIdList") List<String> wxUserIdList,
                                                          @Param("appId") String appId);
}
