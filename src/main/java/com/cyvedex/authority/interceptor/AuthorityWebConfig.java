/*
 * Registers AdminLoginInterceptor with Spring MVC for the two admin path patterns only, so
 * requests on any other path are not checked by it.
 */
package com.cyvedex.authority.interceptor;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Admin endpoints (/api/admin/**, /api/v1/admin/**) need a logged-in account.
 */
@Configuration
public class AuthorityWebConfig implements WebMvcConfigurer {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(new AdminLoginInterceptor()).addPathPatterns("/api/admin/**", "/api/v1/admin/**");
    }
}
