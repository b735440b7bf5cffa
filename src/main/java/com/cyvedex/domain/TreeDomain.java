package com.cyvedex.domain;

import java.util.List;

/**
 * A node of a tree built by SimpleTree.
 */
public interface TreeDomain {

    String getId();

    String getParentId();

    List<?> getChilds();

    void setChilds(List<?> childs);
}
