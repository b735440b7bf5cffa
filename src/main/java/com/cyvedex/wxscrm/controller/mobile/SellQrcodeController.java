/*
 * Mobile endpoints for sale-activity QR codes: fetch or create one code per member, external
 * contact and activity, and return a public image as a Base64 PNG string. getQrcode reads the
 * member id from WxcropSessionUtil, so that session value must be set first.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.simple.mybatis.JpaCriteria;
import com.sun.org.apache.xerces.internal.impl.dv.util.Base64;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.wx.util.WxcropSessionUtil;
import com.cyvedex.wxscrm.controller.admin.DynamicQrcodeController;
import com.cyvedex.wxscrm.domain.SellQrcode;
import com.cyvedex.wxscrm.service.SellQrcodeService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/newActivity")
public class SellQrcodeController extends CrudController<SellQrcode> {

    @Autowired
    private SellQrcodeService service;

    @Override
    public CrudService<SellQrcode> getService() {
        return service;
    }

    @GetMapping("/getQrcode")
    public RestResponse getQrcode(String externalUserId, String activityId) {
        String userId = WxcropSessionUtil.getWxUserIdIfAbsentToThrow();
        // External user, activity and member together identify one code. When none exists, the
        // service builds one and it is inserted, so a repeat call returns the stored record.
        SellQrcode sellQrcode = service.select(JpaCriteria.builder()
                .eq("externalUserId", externalUserId)
                .eq("activityId", activityId)
                .eq("userId", userId)
        );
        if(sellQrcode == null){
            sellQrcode = service.createQrcode(userId,externalUserId,activityId);
            service.insert(sellQrcode);
        }
        return RestResponse.success(sellQrcode);
    }


    @GetMapping("/imgToBase64")
    public RestResponse imgToBase64(String img){

       String base64 = getBase64(img);
       return RestResponse.success(base64);
    }

    /**
     * Reads the image through DynamicQrcodeController.readPublicImage, re-encodes it as PNG in
     * memory and Base64-encodes the bytes; a null image and an IOException are both reported with
     * the same 读取图片失败 message through Shift.
     */
    public  String getBase64( String img) {
        String base64 = "";
        BufferedImage image = null;
        try {
            image = DynamicQrcodeController.readPublicImage(img);
            Shift.throwsIfNull(image, "读取图片失败");
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The output is always PNG bytes, whatever format the source image had.
            ImageIO.write(image, "png", stream);

            base64 = Base64.encode(stream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            Shift.throwsIfInvalid(true, "读取图片失败");
        }

        return base64;
    }


}
