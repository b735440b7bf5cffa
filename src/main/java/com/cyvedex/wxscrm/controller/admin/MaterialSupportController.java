/*
 * Serves as the abstract base for material controllers. validate checks each material type's
 * required fields and sets replaceScope from the placeholders found in text content. replace hands
 * a material to MaterialService. updateMaterialUser stores a member's own content for a material,
 * inserting the record on first use and updating it afterwards. The WeChat user, customer and
 * group-chat services are exposed to subclasses.
 */
package com.cyvedex.wxscrm.controller.admin;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.domain.crop.WxCropUser;
import com.cyvedex.wx.service.crop.WxCropCustomerGroupChatService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wx.service.crop.WxCropUserService;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.domain.MaterialUser;
import com.cyvedex.wxscrm.enums.MaterialType;
import com.cyvedex.wxscrm.service.MaterialService;
import com.cyvedex.wxscrm.service.MaterialUserService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class MaterialSupportController<R extends Material> extends CrudController<R> {
    /**
     * Placeholder tokens searched for in text content. The first two give replaceScope 1, and the
     * third gives 2 only when neither of the first two appears.
     */
    private static final String CUSTOMER_WORD = "<客户昵称>";
    private static final String USER_WORD = "<成员昵称>";
    private static final String DEFINE_WORD = "<编辑关键词>";

    @Autowired
    protected WxCropUserService wxCropUserService;
    @Autowired
    protected WxCropCustomerService wxCropCustomerService;
    @Autowired
    protected MaterialUserService materialUserService;
    @Autowired
    protected WxCropCustomerGroupChatService wxCropCustomerGroupChatService;
    @Autowired
    protected MaterialService materialService;

    protected void validate(R vo) {
        String type = vo.getType();
        Shift.throwsIfBlank(type, "素材类型不能为空");
        // Every validated material starts at replaceScope 0, so non-text types always keep 0.
        vo.setReplaceScope(0);
        if (type.equals(MaterialType.TEXT.value())) {
            Shift.throwsIfBlank(vo.getContent(), "文本内容不能为空");
            String content = vo.getContent();
            // The customer and member placeholders take precedence. Content holding both a member
            // placeholder and the keyword placeholder gets 1, not 2.
            if (content.contains(CUSTOMER_WORD) || content.contains(USER_WORD)) {
                vo.setReplaceScope(1);
            } else if (content.contains(DEFINE_WORD)) {
                vo.setReplaceScope(2);
            }
        } else if (type.equals(MaterialType.IMAGE.value())) {
            Shift.throwsIfBlank(vo.getImageUrl(), "图片链接不能为空");
            Shift.throwsIfBlank(vo.getName(), "素材名称不能为空");
        } else if (type.equals(MaterialType.VIDEO.value())) {
            Shift.throwsIfBlank(vo.getName(), "素材名称不能为空");
            Shift.throwsIfBlank(vo.getVideoUrl(), "视频不能为空");
        } else if (type.equals(MaterialType.PROGRAM.value())) {
            Shift.throwsIfBlank(vo.getName(), "标题不能为空");
            Shift.throwsIfBlank(vo.getLink(), "小程序链接不能为空");
            Shift.throwsIfBlank(vo.getProgramId(), "小程序不能为空");
            Shift.throwsIfBlank(vo.getImageUrl(), "封面不能为空");
        } else if (type.equals(MaterialType.FILE.value())) {
            Shift.throwsIfBlank(vo.getFile(), "上传文件不能为空");
        } else if (type.equals(MaterialType.POSTER.value())) {
            Shift.throwsIfBlank(vo.getName(), "标题不能为空");
            Shift.throwsIfBlank(vo.getImageUrl(), "图片链接不能为空");
            Shift.throwsIfBlank(vo.getGroupId(), "分组不能为空");
        }
    }

    public void replace(R vo) {
        materialService.replace(vo);
    }

    /**
     * The member is looked up by userId within the current appId. The MaterialUser record is then
     * keyed by that member's internal id, not by userId.
     */
    public int updateMaterialUser(Material vo) {
        // 按成员userId查出成员记录，以其id关联素材
        WxCropUser wxCropUser = wxCropUserService.select(JpaCriteria.builder()
                .eq("userId", vo.getUserId())
                .eq("appId", getAppId()));

        Shift.throwsIfNull(wxCropUser, "成员不存在");

        MaterialUser materialUser = materialUserService.selectByUserIdAndMaterialId(wxCropUser.getId(), vo.getId());

        // Inserts when no record exists for this member and material; otherwise it updates content
        // and updateTime. The row count from the insert or updateSelective is returned.
        if (materialUser == null) {
            materialUser = new MaterialUser();// 如果是空是创建
            materialUser.setId(GuidGenerator.generate());
            materialUser.setUserId(wxCropUser.getId());
            materialUser.setMaterialId(vo.getId());
            materialUser.setContent(vo.getContent());

            return materialUserService.insert(materialUser);
        } else {
            // 不空直接改 更新时间
            materialUser.setContent(vo.getContent());
            materialUser.setUpdateTime(new Date());
            return materialUserService.updateSelective(materialUser);
        }
    }

}
