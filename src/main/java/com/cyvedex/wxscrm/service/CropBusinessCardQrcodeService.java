/*
 * Generates a mini-program code image for a business card, uploads it to object storage and stores
 * a record that links the card, the user, the page and a random scene value. create first checks
 * that a mini-program config for the app and a file server both exist. It then draws the code with
 * a fresh UUID scene, uploads it and inserts the row. selectByScene later resolves a scanned scene
 * back to that row.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.base.advice.FileUploadUtil;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Checker;
import com.cyvedex.util.SequenceUtil;
import com.cyvedex.util.StringUtil;
import com.cyvedex.wx.domain.WxApp;
import com.cyvedex.wx.enums.WxAppServiceTypeEnum;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.token.SmallProgramUtil;
import com.cyvedex.wxscrm.domain.CropBusinessCardQrcode;
import com.cyvedex.wxscrm.persistence.CropBusinessCardQrcodeMapper;

import java.awt.image.BufferedImage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CropBusinessCardQrcodeService extends CrudService<CropBusinessCardQrcode> {
    
    @Autowired
    private CropBusinessCardQrcodeMapper mapper;

    @Autowired
    private WxAppService wxAppService;

    @Autowired
    private FileServerService fileServerService;

    @Override
    public CrudMapper<CropBusinessCardQrcode> getMapper() {
        return mapper;
    }

    /**
     * The type filter must match the stored type. create stores the type it is given.
     */
    public CropBusinessCardQrcode selectQrcodeByBusinessCardIdAndUserId(String businessCardId, String userId, String type) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("businessCardId", businessCardId);
        criteria.eq("userId", userId);
        criteria.eq("type", type);

        return mapper.select(criteria);
    }

    /**
     * Finds the code record whose scene matches, that is, the UUID that create generated and
     * embedded in the image.
     */
    public CropBusinessCardQrcode selectByScene(String scene) {
        JpaCriteria criteria = JpaCriteria.builder();
        criteria.eq("scene", scene);
        return mapper.select(criteria);
    }

    /**
     * 生成名片小程序码
     */
    public CropBusinessCardQrcode create(String userId, String businessCardId, String page, String type, String appId) {
        // 获取小程序配置
        int serviceType = WxAppServiceTypeEnum.MINI_PROGRAM.value();
        // Looks up the mini-program config by appId and the mini-program service type; both checks
        // below run before any image or upload work.
        WxApp miniProgram = wxAppService.selectByAppId(appId, serviceType);
        Checker.checkCondition(miniProgram == null, "小程序未配置，无法生成小程序码");

        // 获取默认图片服务器
        String defaultServerId = "1";
        FileServer server = fileServerService.selectById(defaultServerId);
        Checker.checkCondition(server == null, "图片服务器未配置，无法生成小程序码");

        // A null or blank page becomes the empty path: for example, page "  " gives "", and that
        // same value is saved as the record's page.
        String miniProgramPath = "";
        if(StringUtil.isNotBlank(page)) {
            miniProgramPath = page;
        }

        // 生成小程序码
        String scene = SequenceUtil.createUuid();
        BufferedImage bufferedImage = SmallProgramUtil.createMiniProgramQrcode(miniProgram, miniProgramPath, scene);
        String errorMessage = "生成小程序码失败，可能是因为小程序[" + miniProgram.getName() + "]尚未通过审核，或页面路径不存在";
        Checker.checkCondition(bufferedImage == null, errorMessage);

        // 将图片上传到腾讯云
        String fileName = scene + ".png";
        // Images are grouped in a folder per appId: for example, appId wx1 and scene s give the
        // folder business-card-qrcode/wx1 and the file s.png.
        String cosBucket = "business-card-qrcode/" + appId;
        String url = FileUploadUtil.upload2Cos(bufferedImage, cosBucket, fileName, server);

        // 保存小程序码
        CropBusinessCardQrcode qrcode = new CropBusinessCardQrcode();
        qrcode.setBusinessCardId(businessCardId);
        qrcode.setId(SequenceUtil.createUuid());
        qrcode.setPage(miniProgramPath);
        qrcode.setScene(scene);
        qrcode.setServerId(defaultServerId);
        // targetId repeats businessCardId, and targetType is a fixed label for this card type.
        qrcode.setTargetId(businessCardId);
        qrcode.setTargetType("crop-business-card");
        qrcode.setType(type);
        qrcode.setUrl(url);
        qrcode.setUserId(userId);

        insert(qrcode);
        return qrcode;
    }
}
