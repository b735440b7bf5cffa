package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * A word to watch for in the texts of one purpose (type) of an app.
 */
@Getter
@Setter
@Table(name = "sensitive_word")
public class SensitiveWord extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String type;
    private String word;
}
