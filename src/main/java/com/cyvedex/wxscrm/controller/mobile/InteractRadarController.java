/*
 * Handles visits to interaction radar links. redirect loads the stored radar and resolves its
 * target from the radar type: a link or video uses its stored URL, and a file gets the file server
 * host prefixed to its path. PDF and MP4 targets are wrapped in preview pages under the server
 * domain and the app code, and tracking parameters are appended before the browser is redirected.
 * After the redirect, a Redis key per radar and visitor suppresses repeat records for EXPIRE_TIME.
 * Each recorded visit is sent as the enriched radar entity through InteractRadarSender.
 */
package com.cyvedex.wxscrm.controller.mobile;

import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.service.AppService;
import com.cyvedex.base.service.FileServerService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.CrudService;
import com.cyvedex.util.Shift;
import com.cyvedex.web.controller.CrudController;
import com.cyvedex.wxscrm.domain.InteractRadar;
import com.cyvedex.wxscrm.enums.InteractRadarType;
import com.cyvedex.wxscrm.service.InteractRadarService;
import com.cyvedex.wxscrm.service.mq.InteractRadarSender;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
public class InteractRadarController extends CrudController<InteractRadar> {
    private static final Logger log = LoggerFactory.getLogger(InteractRadarController.class);

    /**
     * Used as the Redis key expiry in setStringEx and quoted as seconds in the duplicate-visit
     * log.
     */
    private static final long EXPIRE_TIME = 300;
    
    @Autowired
    private InteractRadarService service;
    @Autowired
    private FileServerService fileServerService;
    @Autowired
    private InteractRadarSender interactRadarSender;
    @Autowired
    private ServerConfig serverConfig;
    @Autowired
	private AppService appService;
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Override
    public CrudService<InteractRadar> getService() {
        return service;
    }

    public void imitation(InteractRadar radar, HttpServletRequest request, HttpServletResponse response) {
    	  String radarId = radar.getId();
          String openId = SessionUtil.getOpenId(request);
          String unionId = SessionUtil.getUnionId(request);
          String customerId = radar.getCustomerId();
          Shift.throwsIfBlank(radarId, "雷达ID不能为空");
    }

    @RequestMapping("/api/v1/radar/redirect")
    public void redirect(InteractRadar radar, HttpServletRequest request, HttpServletResponse response) {
        String radarId = radar.getId();
        String openId = SessionUtil.getOpenId(request);
        String unionId = SessionUtil.getUnionId(request);
        String customerId = radar.getCustomerId();
        Shift.throwsIfBlank(radarId, "雷达id不能为空");
        log.error("到达雷达 openId -> {}, unionId -> {}, customerId -> {}", openId, unionId, customerId);
        
        // The key has the form Radar_<radarId>_<visitor>, where the visitor is the unionId if
        // present, else the openId, else the customerId. For example, radar r1 with unionId u9
        // gives "Radar_r1_u9". When all three are blank the key ends in "_", so every anonymous
        // visit to that radar shares one key.
        String redisKey = "Radar_".concat(radarId).concat("_");
        if (StringUtils.isNotBlank(unionId)) {
        	redisKey = redisKey.concat(unionId);
        } else if (StringUtils.isNotBlank(openId)) {
        	redisKey = redisKey.concat(openId);
        } else if (StringUtils.isNotBlank(customerId)) {
        	redisKey = redisKey.concat(customerId);
        }
        try {
        	// The key is read before anything else, so the duplicate check reflects visits made
        	// before this request.
        	String redisCurrentTime = simpleRedisTemplate.getString(redisKey);
        	InteractRadar radarDb = service.selectById(radarId);
            // An unknown radar id ends the request without redirecting or recording anything.
            if(radarDb == null) {
            	return;
            }
            
            String redirectUrl = null;
            // Any type other than LINK, VIDEO or FILE leaves redirectUrl null, and the check below
            // then returns without a redirect.
            if (StringUtils.equals(radarDb.getType(), InteractRadarType.LINK.value()) ||
            		StringUtils.equals(radarDb.getType(), InteractRadarType.VIDEO.value())) {
            	redirectUrl = radarDb.getLink();
            } else if (StringUtils.equals(radarDb.getType(), InteractRadarType.FILE.value())) {
            	FileServer fileServer = fileServerService.ensure();
                // 文件雷达拼接文件服务器地址
                redirectUrl = fileServer.getHost()  + radarDb.getFileUrl();
            } 
            
            if (!StringUtils.isNotBlank(redirectUrl)) {
            	return;
            }
            String toUrl = redirectUrl;
            // A .pdf target opens in the PDF preview page with the URL-encoded file name, which
            // becomes an empty string when the name is null. A .mp4 target opens in the video page
            // with the encoded title and the cover. Any other target is used unchanged.
            if (StringUtils.endsWith(redirectUrl, ".pdf")) {
            	String code = appService.getCodeByAppId(getAppId());
    			String prefixHttp = serverConfig.getDomain() + "/" + code;
    			String fileName = URLEncoder.encode(StringUtils.defaultString(radarDb.getFileName()), "utf-8");
    			toUrl = prefixHttp + "/ScrmFile/#/pdf-preview?targetUrl=" + redirectUrl + "&fileName=" + fileName;
            } else if (StringUtils.endsWith(redirectUrl, ".mp4")) {
            	String code = appService.getCodeByAppId(getAppId());
    			String prefixHttp = serverConfig.getDomain() + "/" + code;
    			String fileName = URLEncoder.encode(radarDb.getTitle(), "utf-8");
    			toUrl = prefixHttp + "/scrm/#/video?targetUrl=" + redirectUrl + "&fileName=" + fileName + "&linkCover=" + radarDb.getLinkCover();
            }
			toUrl += toUrl.indexOf("?") > -1 ? "&" : "?";
			toUrl += "radarId=" + radarId + "&channel=" + radar.getChannel() + "&userId=" + radar.getUserId() + "&customerId=" + customerId; 
			
			log.error("跳转链接 toUrl -> {}", toUrl);
			// The redirect is sent before any recording, so the visitor is always forwarded even
			// when the visit is then ignored as a repeat or has no user id.
			response.sendRedirect(toUrl);
			
			// A repeat within the window is redirected but produces no event.
			if (StringUtils.isNotBlank(redisCurrentTime)) {
				log.error("在 {} 秒内重复访问（雷达ID：{}，客户ID：{}），忽略", EXPIRE_TIME, radarId, customerId);
				return;
			}
			// Without a sharing user id, nothing is recorded and no key is set, so such visits are
			// never deduplicated.
			if (StringUtils.isBlank(radar.getUserId())) {
				return;
			}
            long currentTime = System.currentTimeMillis();
			// The key is written before the message is sent, and it expires after EXPIRE_TIME.
			simpleRedisTemplate.setStringEx(redisKey, String.valueOf(currentTime), EXPIRE_TIME);
			
            radarDb.setOpenId(openId);
            radarDb.setUnionId(unionId);
            radarDb.setCustomerId(customerId);
            radarDb.setChannel(radar.getChannel()) ;
            radarDb.setUserId(radar.getUserId());
            // The record stores the resolved target, not the wrapped preview URL with tracking
            // parameters.
            radarDb.setRedirectUrl(redirectUrl);
            interactRadarSender.doSend(radarDb);
        } catch (IOException e) {
        	// The key is removed on failure so the next visit is not counted as a repeat. The
        	// failure can come from URL encoding or from sendRedirect.
        	simpleRedisTemplate.delete(redisKey);
            e.printStackTrace();
        }
    }
    
    @RequestMapping("/api/v1/radar/testRedirect")
    public void testRedirect(String redirectUrl, HttpServletResponse response) {
    	// The fixed file name is URL-encoded, and the given redirectUrl is placed in the PDF
    	// preview URL as it arrives.
    	String fileName = "导出文件";
    	try {
    		fileName = URLEncoder.encode(fileName, "utf-8");
    		String code = appService.getCodeByAppId(getAppId());
			String prefixHttp = serverConfig.getDomain() + "/" + code;
			
			String url = prefixHttp + "/ScrmFile/#/pdf-preview?targetUrl=" + redirectUrl + "&fileName=" + fileName;
			response.sendRedirect(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
