/*
 * Makes a mini-program code image in two HTTP calls. It first gets an access token with the app's
 * id and secret, then posts scene and page and decodes the returned bytes as an image. Every
 * failure is logged and turned into null.
 */
package com.cyvedex.wx.token;

import com.alibaba.fastjson.JSONObject;
import com.cyvedex.web.util.SpringUtil;
import com.cyvedex.wx.domain.WxApp;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.env.Environment;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.web.client.RestTemplate;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;

/**
 * Mini-program codes, made by the WeChat API (cgi-bin/token, then wxa/getwxacodeunlimit) at the base address
 * of the setting wx.mp.api-base.
 */
public final class SmallProgramUtil {

    private static final Logger log = LoggerFactory.getLogger(SmallProgramUtil.class);

    private SmallProgramUtil() {
    }

    /** The code that opens the page of the mini program with the scene, or null when WeChat refuses it. */
    public static BufferedImage createMiniProgramQrcode(WxApp miniProgram, String page, String scene) {
        try {
            String base = SpringUtil.getBean(Environment.class).getProperty("wx.mp.api-base");
            RestTemplate rest = new RestTemplate();
            // A fresh token is fetched on every call. The appid and secret fill URI template
            // variables, so RestTemplate encodes them.
            JSONObject token = JSONObject.parseObject(rest.getForObject(base
                    + "/cgi-bin/token?grant_type=client_credential&appid={appid}&secret={secret}",
                    String.class, miniProgram.getWxAppId(), miniProgram.getWxAppSecret()));
            String accessToken = token.getString("access_token");
            // When WeChat answers with an error object instead of a token, access_token is absent
            // and the whole answer is logged.
            if (accessToken == null) {
                log.error("mini program token refused: {}", token);
                return null;
            }
            JSONObject body = new JSONObject();
            body.put("scene", scene);
            body.put("page", page);
            body.put("check_path", false);
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            byte[] bytes = rest.postForObject(base + "/wxa/getwxacodeunlimit?access_token={token}",
                    new HttpEntity<>(body.toJSONString(), headers), byte[].class, accessToken);
            // If WeChat sends a JSON error body instead of an image, ImageIO.read finds no reader
            // and returns null, so the caller gets null then too.
            return bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            // Exceptions from either request or from decoding end here, and the caller sees only
            // null.
            log.error("mini program code failed", e);
            return null;
        }
    }
}
