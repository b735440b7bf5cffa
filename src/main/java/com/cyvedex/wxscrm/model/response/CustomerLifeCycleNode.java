/*
 * Forms a tree of id/name nodes through the self-typed children list; the caller builds and walks
 * the tree.
 */
package com.cyvedex.wxscrm.model.response;

import java.util.List;

/**
 * 客户生命周期树节点：分类下挂生命周期
 */
public class CustomerLifeCycleNode {

    private String id;
    private String name;
    /**
     * Each child is itself a node, so the type places no limit on depth. The code does not
     * distinguish a null children list from an empty one.
     */
    private List<CustomerLifeCycleNode> children;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CustomerLifeCycleNode> getChildren() {
        return children;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChildren(List<CustomerLifeCycleNode> children) {
        this.children = children;
    }
}
