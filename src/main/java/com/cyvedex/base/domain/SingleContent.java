/*
 * Plain data row of table single_content: a title, info text and an icon URL, with getters and
 * setters generated by Lombok.
 */
package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * A single-page article.
 */
@Getter
@Setter
@Table(name = "single_content")
public class SingleContent extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String title;
    private String info;
    private String iconUrl;
}
