/*
 * Records user actions for URLs that have an ActionTrace configured. preHandle rejects a request
 * whose session cannot satisfy the trace's auth type, writing the status code and message as JSON
 * and skipping the handler. afterCompletion runs for traces marked as successful. It builds a
 * dedupe key from the openId, the trace id and the configured parameter values. If Redis has no
 * entry for that key, it sends an ActionTraceMessage and stores the key with the trace's time as
 * its expiry, so repeat visits within that window are dropped. Errors there are printed and
 * swallowed, and the thread-local is cleared in every case.
 */
package com.cyvedex.wxscrm.interceptor;

import com.simple.mybatis.Bootmap;
import com.cyvedex.base.config.ServerConfig;
import com.cyvedex.base.service.AppService;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.Sha1Util;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.web.AuthenticationUser;
import com.cyvedex.web.response.StatusCode;
import com.cyvedex.web.util.ParamUtils;
import com.cyvedex.wx.service.WxAppService;
import com.cyvedex.wx.service.crop.WxCropCustomerService;
import com.cyvedex.wxscrm.domain.ActionTrace;
import com.cyvedex.wxscrm.enums.ActionTraceAuthType;
import com.cyvedex.wxscrm.model.mq.ActionTraceMessage;
import com.cyvedex.wxscrm.service.mq.ActionTraceSender;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;

/**
 * <pre>
 *  动态行为拦截器
 *  继承{@link ActionTraceAdvice}
 *  给配置了行为的url做一个简单的行为轨迹拦截
 * </pre>
 *
 */
@SuppressWarnings({"rawtypes"})
public class ActionTraceInterceptor extends ActionTraceAdvice implements HandlerInterceptor {
  private static final Logger log = LoggerFactory.getLogger(ActionTraceInterceptor.class);

  @Autowired
  private SimpleRedisTemplate simpleRedisTemplate;
  @Autowired
  private ActionTraceSender actionTraceSender;
  @Autowired
  protected WxCropCustomerService cropCustomerService;
  @Autowired
  protected AppService appService;
  @Autowired
  protected ServerConfig serverConfig;
  @Autowired
  protected AuthenticationUser authUser;
  @Autowired
  protected WxAppService wxAppService;
  @Autowired
  protected AuthenticationUser auth;
  
  @Override
  public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
    // Clearing first ensures a trace left on this pooled thread by an earlier request is never
    // reused.
    super.clearThreadLocal();
    // 检查是否忽略拦截
    if(this.isIgnoreTrace(request)) {
      return true;
    }
    
    ActionTrace trace = this.getActionTrace(request);
    if(trace != null) {
      boolean isOpenPlatform = wxAppService.isOpenPlatform();
      // A trace with no auth type is treated as needing an openId.
      int authType = Objects.nonNull(trace.getAuthType()) ? trace.getAuthType() : ActionTraceAuthType.OPENID.value();
      String openId = SessionUtil.getOpenId(request);
      String unionId = SessionUtil.getUnionId(request);

      StatusCode status = null;
      // MEMBERID requires a unionId only on the open platform, OPENID always requires an openId,
      // and any other auth type passes. For example, OPENID with a blank session openId yields
      // NOT_OPENID.
      if (isOpenPlatform && authType == ActionTraceAuthType.MEMBERID.value() && StringUtils.isBlank(unionId)) {
        status = StatusCode.NOT_MEMBER;
      } else if (authType == ActionTraceAuthType.OPENID.value() && StringUtils.isBlank(openId)) {
        status = StatusCode.NOT_OPENID;
      }

      if (status != null) {
        Bootmap boot = Bootmap.of().putVal("code", status.code()).putVal("message", status.message());
        // Spring does not call afterCompletion on this interceptor when preHandle returns false,
        // so the thread-local must be cleared here.
        super.clearThreadLocal();
        log.error("动态行为拦截器返回的授权 code -> {}，authType -> {} ，apiUrl -> {} ， servletPath -> {}",
          status.code(), trace.getAuthType(), trace.getApiUrl(), request.getServletPath());
        writeJson(response, boot);
        return false;
      }
    }

    return true;
  }

  @Override
  public void postHandle(HttpServletRequest request, HttpServletResponse response, 
      Object handler, ModelAndView modelAndView) throws Exception {
  }

  @Override
  public void afterCompletion(HttpServletRequest request, HttpServletResponse response, 
      Object handler, Exception ex) throws Exception {
    // 检查是否忽略拦截
    if(this.isIgnoreTrace(request)) {
      return;
    }
    
    try {
      String unionId = SessionUtil.getUnionId(request);
      String path = request.getServletPath();
      // Returns the per-thread copy resolved in preHandle, so the parameter map set on it below
      // never touches the cached trace.
      ActionTrace trace = this.getActionTrace(request);
      if(trace == null || !trace.isSuccess()) {
        return;
      }
      
      String openId = SessionUtil.getOpenId();
      log.error("拦截到行为轨迹 path -> {},  openId -> {}，unionId -> {}" , path, openId, unionId);
      // Both the unionId and the openId must be present, or nothing is recorded.
      if(StringUtils.isBlank(unionId)) {
        return;
      }
      
      if(!StringUtils.isNotBlank(openId)) {
        return;
      }
      
      // 配置了参数的话，读取请求中对应的参数值
      String params = trace.getParams();
      if(StringUtils.isNotBlank(params)) {
        Map<String, String> paramValMap = new LinkedHashMap<>();
        trace.setParamValMap(paramValMap);
        // The "params" field lists request parameter names separated by "&". The LinkedHashMap
        // keeps their configured order, so the key stays stable. For example, "goodsId&shopId"
        // with openId "o1", trace id "7" and values "3" and "9" joins to "o1_7_3_9" before
        // hashing.
        List<String> paramList = Arrays.asList(params.split("&"));
        for (String p: paramList) {
          paramValMap.put(p, ParamUtils.getString(request, p));
        }
      }
            
      // 判断是否在规定时间内已经对同一个链接做了记录
      Map<String, String> paramValMap = trace.getParamValMap();
      List<String> valueList = new LinkedList<>();
      valueList.add(openId);
      valueList.add(trace.getId());
      if(paramValMap != null && paramValMap.size() > 0) {
        valueList.addAll(paramValMap.values());
      }
      
      // The joined values are hashed with Sha1Util.encode, so keys have the same form whatever the
      // parameter values are.
      String redisKey = Sha1Util.encode(StringUtils.join(valueList, "_"));
      String redisCurrentTime = simpleRedisTemplate.getString(redisKey);
      
      // 缓存不存在则发送行为消息，并写入带过期时间的缓存
      if(!StringUtils.isNotBlank(redisCurrentTime)) {
        ActionTraceMessage message = new ActionTraceMessage();
        BeanUtils.copyProperties(trace, message);

        message.setUnionId(unionId);
        message.setOpenId(openId);
        message.setAppId(authUser.getAppId());
        actionTraceSender.doSend(message);
        // The stored value is only tested for presence. The expiry of trace.getTime() is what sets
        // the deduplication window.
        simpleRedisTemplate.setStringEx(redisKey, String.valueOf(System.currentTimeMillis()), trace.getTime());
        return;
      }

      log.error("在 {} 秒内重复访问同一个链接，忽略 openId -> {}", trace.getTime(), openId);
    } catch (Exception e) {
        // 拦截器出错，不应该影响到其他的操作
      e.printStackTrace();
    } finally {
      super.clearThreadLocal();
    }
  }
  
  // Writes the object as UTF-8 JSON, closes the writer and flushes the buffer, which commits the
  // response before the handler is skipped.
  public void writeJson(HttpServletResponse response, Object obj) throws Exception {
    response.setContentType("application/json; charset=utf-8");
    PrintWriter writer = response.getWriter();
    writer.print(SimpleJackson.toJson(obj));
    writer.close();
    response.flushBuffer();
  }
}
