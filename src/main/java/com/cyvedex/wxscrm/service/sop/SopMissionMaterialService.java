/*
 * Stores the ordered materials of an SOP mission template. Reads return them by sortNumber,
 * highest first. refreshTemplateMaterial rewrites a template's materials from a request list: it
 * first deletes by template id, then inserts new entries and updates existing ones, giving each a
 * descending sortNumber.
 */
package com.cyvedex.wxscrm.service.sop;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.BaseDomainUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wxscrm.domain.sop.SopMissionMaterial;
import com.cyvedex.wxscrm.model.request.sop.SopMissionTemplateMaterialRequest;
import com.cyvedex.wxscrm.persistence.sop.SopMissionMaterialMapper;

import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SopMissionMaterialService extends CrudService<SopMissionMaterial> {
    @Autowired
    private SopMissionMaterialMapper mapper;

    @Override
    public CrudMapper<SopMissionMaterial> getMapper() {
        return mapper;
    }

    /**
     * The descending sort on sortNumber returns materials in the order they were submitted to
     * refreshTemplateMaterial.
     */
    public List<SopMissionMaterial> selectListBySopMissionTemplateId(String sopMissionTemplateId) {
        return mapper.selectList(JpaCriteria.builder()
            .eq("sopMissionTemplateId", sopMissionTemplateId)
            .orderBy("sortNumber DESC"));
    }

    public void refreshTemplateMaterial(String sopMissionTemplateId, String appId, List<SopMissionTemplateMaterialRequest> materials) {
        // Everything linked to the template is deleted before the loop, so a material missing from
        // the request list is left deleted. An empty list only deletes.
        mapper.delete(JpaCriteria.builder().eq("sopMissionTemplateId", sopMissionTemplateId));
        // Numbering starts at the list size and counts down. For example, three materials get 3, 2
        // and 1.
        int sortNumber = materials.size();
        for (SopMissionTemplateMaterialRequest e : materials) {
            String materialId = e.getId();
            if (StringUtil.isBlank(materialId)) {
                SopMissionMaterial material = new SopMissionMaterial();
                BeanUtils.copyProperties(e, material);
                material.setSopMissionTemplateId(sopMissionTemplateId);
                // 越靠前的素材sortNumber越大，按sortNumber倒序查询时排在前面
                material.setSortNumber(sortNumber--);
                BaseDomainUtil.initBaseDomain(material, appId);
                mapper.insert(material);
            } else {
                SopMissionMaterial param = new SopMissionMaterial();
                BeanUtils.copyProperties(e, param);
                param.setIsDeleted(false);
                param.setSortNumber(sortNumber--);
                mapper.updateSelective(param);
            }
        }
    }
}
