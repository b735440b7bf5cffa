/*
 * Plain data row of table content with a single content field, its accessors generated by Lombok.
 */
package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * A piece of rich-text content.
 */
@Getter
@Setter
@Table(name = "content")
public class Content extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String content;
}
