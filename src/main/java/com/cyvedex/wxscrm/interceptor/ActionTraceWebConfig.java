package com.cyvedex.wxscrm.interceptor;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/** Registers the action-trace capture (J123) on the non-admin requests. */
@Configuration
public class ActionTraceWebConfig implements WebMvcConfigurer {

    @Bean
    public ActionTraceInterceptor actionTraceInterceptor() {
        return new ActionTraceInterceptor();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(actionTraceInterceptor()).addPathPatterns("/**")
                .excludePathPatterns("/api/admin/**", "/api/v1/admin/**", "/**/login/**", "/wechat-stub/**");
    }
}
