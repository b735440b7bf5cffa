/*
 * Wraps every method annotated @ApiLog in an around advice that times the call and logs one info
 * line when it returns or throws.
 */
package com.cyvedex.base.interceptor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Logs each call of an @ApiLog handler: its name, the app, the time taken and whether it failed.
 */
@Aspect
@Component
public class ApiLogAspect {
    private static final Logger log = LoggerFactory.getLogger(ApiLogAspect.class);

    @Around("@annotation(apiLog)")
    public Object around(ProceedingJoinPoint point, ApiLog apiLog) throws Throwable {
        long start = System.currentTimeMillis();
        // The app is read before the call, so the log line names it whether the handler returns or
        // fails.
        String appId = com.cyvedex.web.util.ServletContextHolder.getAppId();
        try {
            Object result = point.proceed();
            log.info("api {} app {} done in {} ms", apiLog.value(), appId, System.currentTimeMillis() - start);
            return result;
        } catch (Throwable e) {
            log.info("api {} app {} failed in {} ms: {}", apiLog.value(), appId, System.currentTimeMillis() - start, e.toString());
            // The throwable is rethrown unchanged, so callers see the same failure as without the
            // aspect.
            throw e;
        }
    }
}
