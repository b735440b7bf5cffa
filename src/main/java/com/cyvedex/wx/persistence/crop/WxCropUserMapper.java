package com.cyvedex.wx.persistence.crop;

import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.simple.mybatis.MyBatisJpaMapper;
import org.apache.ibatis.annotations.Param;

import java.util.List;

@MyBatisJpaMapper
public interface WxCropUserMapper extends CrudMapper<WxCropUser> {

    /** Members with these keys, and members of these departments (keys of WxCropDept) or of their sub-departments. */
    List<WxCropUser> selectListByDeptIdListAndIdList(@Param("deptIdList") List<String> deptIdList,
                                                     @Param("idList") List<String> idList);
}
