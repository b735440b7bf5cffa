package com.cyvedex.wxscrm.config;

import com.cyvedex.wxscrm.filter.CropH5PageFilter;
import com.cyvedex.wxscrm.interceptor.ActionTraceInterceptor;
import com.cyvedex.wxscrm.interceptor.CropH5PageInterceptor;
import com.cyvedex.wxscrm.interceptor.CustomerClueAuthorizeInterceptor;
import com.cyvedex.wxscrm.interceptor.WxAuthorizeInterceptor;

import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

/**
 * Registers the H5 page gates and the OAuth / action-trace interceptors on the paths their code names:
 * the sidebar pages (/scrm/POUND/sidebar…, the filter checks the prefix itself), the H5 entry pages
 * /scrm/, /Asea/, /H5/, the radar link a customer opens, the clue article page, and every non-admin request
 * for action tracing.
 */
@Configuration
public class ScrmWebConfig implements WebMvcConfigurer {

    @Bean
    public CropH5PageFilter cropH5PageFilter() {
        return new CropH5PageFilter();
    }

    @Bean
    public FilterRegistrationBean<CropH5PageFilter> cropH5PageFilterRegistration(CropH5PageFilter filter) {
        FilterRegistrationBean<CropH5PageFilter> registration = new FilterRegistrationBean<>(filter);
        registration.addUrlPatterns("/scrm/POUND/*");
        return registration;
    }

    @Bean
    public CropH5PageInterceptor cropH5PageInterceptor() {
        return new CropH5PageInterceptor();
    }

    @Bean
    public WxAuthorizeInterceptor wxAuthorizeInterceptor() {
        return new WxAuthorizeInterceptor();
    }

    @Bean
    public CustomerClueAuthorizeInterceptor customerClueAuthorizeInterceptor() {
        return new CustomerClueAuthorizeInterceptor();
    }

    @Bean
    public ActionTraceInterceptor actionTraceInterceptor() {
        return new ActionTraceInterceptor();
    }

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(cropH5PageInterceptor()).addPathPatterns("/scrm/", "/Asea/", "/H5/");
        registry.addInterceptor(wxAuthorizeInterceptor()).addPathPatterns("/api/v1/radar/redirect");
        registry.addInterceptor(customerClueAuthorizeInterceptor()).addPathPatterns("/customer-clue/article");
        registry.addInterceptor(actionTraceInterceptor()).addPathPatterns("/**")
                .excludePathPatterns("/api/admin/**", "/api/v1/admin/**");
    }
}
