/*
 * Boots the Spring application; besides the scanning the class comment names, @EnableScheduling,
 * @EnableAsync and @EnableCaching switch on scheduled tasks, async methods and caching for the
 * beans it finds.
 */
package com.cyvedex.wxscrm;

import com.simple.mybatis.MyBatisJpaMapper;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * Starts the program: scans every com.cyvedex package and every mapper marked @MyBatisJpaMapper.
 */
@SpringBootApplication(scanBasePackages = "com.cyvedex")
@MapperScan(basePackages = "com.cyvedex", annotationClass = MyBatisJpaMapper.class)
@EnableScheduling
@EnableAsync
@EnableCaching
public class WxScrmApplication {

    /**
     * Hands control to Spring Boot, which builds the context from the annotations above.
     */
    public static void main(String[] args) {
        SpringApplication.run(WxScrmApplication.class, args);
    }
}
