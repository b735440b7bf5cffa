package com.cyvedex.base.config;

import lombok.Getter;
import lombok.Setter;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * The program's public address: domain (scheme and host, e.g. https://scrm.example.com) and the
 * servlet context path; settings server-config.domain and server-config.context.
 */
@Getter
@Setter
@Component
@ConfigurationProperties(prefix = "server-config")
public class ServerConfig {
    private String domain;
    private String context = "";
}
