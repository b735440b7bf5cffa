package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;
import java.util.Date;

/**
 * A tenant: one customer company. Its id is its appId; code names it in the URLs.
 */
@Getter
@Setter
@Table(name = "app")
public class App extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String code;
    private String name;
    private String customerName;
    private String logoUrl;
    private Date expireTime;
}
