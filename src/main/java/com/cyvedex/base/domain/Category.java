package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import lombok.Getter;
import lombok.Setter;

/**
 * A node of a category tree.
 */
@Getter
@Setter
public class Category extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String name;
    private String parentId;
}
