// Stand-in for the outside library com.simple.mybatis (served by no registry): its Spring Boot set-up.
package com.simple.mybatis;

import org.mybatis.spring.boot.autoconfigure.ConfigurationCustomizer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Registers the paging interceptor and lets statements read a JpaCriteria/Page parameter by name.
 * Listed in META-INF/spring.factories.
 */
@Configuration(proxyBeanMethods = false)
public class MyBatisJpaAutoConfiguration {

    @Bean
    public PageInterceptor pageInterceptor() {
        return new PageInterceptor();
    }

    @Bean
    public ConfigurationCustomizer criteriaParameterCustomizer() {
        return configuration -> configuration.setObjectWrapperFactory(new CriteriaObjectWrapperFactory());
    }
}
