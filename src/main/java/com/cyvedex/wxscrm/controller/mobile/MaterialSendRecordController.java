/*
 * Records that the session's member sent a material or a speechcraft to a customer. The source
 * item's properties are copied into a new send record, which is then stamped with a fresh id, the
 * type, the sender and the receiver before insertion.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.cyvedex.service.CrudService;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.util.GuidGenerator;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.controller.admin.MaterialSupportController;
import com.cyvedex.wxscrm.domain.Material;
import com.cyvedex.wxscrm.domain.MaterialSendRecord;
import com.cyvedex.wxscrm.domain.Speechcraft;
import com.cyvedex.wxscrm.service.MaterialSendRecordService;
import com.cyvedex.wxscrm.service.MaterialService;
import com.cyvedex.wxscrm.service.SpeechcraftService;

import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/materialSendRecord")
public class MaterialSendRecordController extends MaterialSupportController<MaterialSendRecord> {
    @Autowired
    private MaterialSendRecordService service;
    @Autowired
    private SpeechcraftService speechcraftService;
    @Autowired
    private MaterialService materialService;
    
    @Override
    public CrudService<MaterialSendRecord> getService() {
        return service;
    }
    
    @PostMapping("/insert")
    public RestResponse insert(String id, Integer type, String customerId, HttpServletRequest request) {
        String userId = WxcropSessionUtil.getUserIdIfAbsentToThrow();
        // A missing type defaults to 1, a speechcraft, and 0 selects a material; any other value
        // skips both copies, so only the fields set below are filled.
        int materialType = Optional.ofNullable(type).orElse(1);
        MaterialSendRecord record = new MaterialSendRecord();
        if(materialType == 0){
            Material material = materialService.selectById(id);
            // copyProperties copies every property whose name matches, including id; that is why
            // id is replaced with a fresh GUID below, while materialId keeps the source id.
            BeanUtils.copyProperties(material, record);
            record.setMaterialId(material.getId());
        }else if(materialType == 1){
            Speechcraft speechcraft = speechcraftService.selectById(id);
            BeanUtils.copyProperties(speechcraft, record);
            record.setMaterialId(speechcraft.getId());
        }
        record.setId(GuidGenerator.generate());
        record.setMaterialType(materialType);
        // The sender comes from the session, not from request parameters; the receiver is the
        // customerId exactly as passed.
        record.setSender(userId);
        record.setReceiver(customerId);
        int result = service.insert(record);
        return responseByRows(result);
    }
    
}
