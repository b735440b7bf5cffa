/*
 * Base helpers for action tracing. One decides whether a request opts out. The other resolves the
 * ActionTrace configured for the request's servlet path and keeps a per-thread copy, so the
 * request's later interceptor phase reuses the same object without altering the cached original.
 * Because server threads are reused, callers must clear the thread-local at the start and end of
 * each request.
 */
package com.cyvedex.wxscrm.interceptor;

import com.cyvedex.web.util.ParamUtils;
import com.cyvedex.wxscrm.domain.ActionTrace;
import com.cyvedex.wxscrm.service.ActionTraceService;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 动态行为拦截器的通知
 * 
 */
public class ActionTraceAdvice {
  private static final Logger log = LoggerFactory.getLogger(ActionTraceAdvice.class);

  // 当前线程的对象，用于避免多线程情况下，同一个对象之间污染的问题
  protected static final ThreadLocal<ActionTrace> THREAD_LOCAL = new ThreadLocal<>();
  
  @Autowired
  protected ActionTraceService actionTraceService;
  
  /**
   * 是否忽略动态行为拦截，如果返回true，则什么都不会处理
   * @param request
   * @return
   */
  protected boolean isIgnoreTrace(HttpServletRequest request) {
    String ignoreTraceHeader = request.getHeader("ignoreTrace");
    boolean ignoreTrace = ParamUtils.getBoolean(request, "ignoreTrace", false);
    
    // A request opts out either through the "ignoreTrace" parameter read as a boolean, default
    // false, or through a header equal to exactly "true".
    if(ignoreTrace || StringUtils.equals(ignoreTraceHeader, "true")) {
      return true;
    }
    
    return false;
  }
  
  protected ActionTrace getActionTrace(HttpServletRequest request) {
    try {
      // 通过线程的缓存，查找
      ActionTrace trace = THREAD_LOCAL.get();
      // A hit means an earlier phase of this request has already resolved the trace. A stale hit
      // is only avoided because callers clear the thread-local at request boundaries.
      if(trace != null) {
        return trace;
      }
      String path = request.getServletPath();
      
      // 通过访问的路径，查询数据配置表，找到对应的行为
      trace = actionTraceService.selectCacheByApiUrl(path);
      
      if(trace == null) {
        return null;
      }
      
      // 复制一份放入当前线程，避免修改到缓存中的对象
      ActionTrace at = new ActionTrace();
      BeanUtils.copyProperties(trace, at);
      THREAD_LOCAL.set(at);
      return at;
    } catch (Exception e) {
      // 出错时打印异常，当作没有配置行为处理
      e.printStackTrace();
      return null;
    }
  }

  
  /**
   * 清空线程数据
   */
  protected void clearThreadLocal() {
    // Removing the entry stops the copy from leaking into the next request served on this pooled
    // thread.
    if(THREAD_LOCAL.get() != null) {
      THREAD_LOCAL.remove();
    }
  }
}
