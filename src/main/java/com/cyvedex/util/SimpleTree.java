package com.cyvedex.util;

import com.cyvedex.domain.TreeDomain;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a tree out of a flat list of nodes linked by getParentId() to their parent's getId().
 */
public class SimpleTree<T extends TreeDomain> {

    /**
     * Sets on each node the list of its children (nodes without children keep theirs untouched) and
     * returns the roots: nodes whose parentId is blank, "0", their own id, or no node's id.
     * Roots and children keep the order of the input.
     */
    public List<T> initTree(List<T> nodes) {
        List<T> roots = new ArrayList<>();
        if (nodes == null) {
            return roots;
        }
        Map<String, T> byId = new LinkedHashMap<>();
        for (T node : nodes) {
            byId.putIfAbsent(node.getId(), node);
        }
        Map<String, List<T>> children = new LinkedHashMap<>();
        for (T node : nodes) {
            String parentId = node.getParentId();
            boolean root = StringUtil.isBlank(parentId) || "0".equals(parentId)
                    || parentId.equals(node.getId()) || !byId.containsKey(parentId);
            if (root) {
                roots.add(node);
            } else {
                children.computeIfAbsent(parentId, k -> new ArrayList<>()).add(node);
            }
        }
        for (T node : nodes) {
            List<T> childs = children.get(node.getId());
            if (childs != null) {
                node.setChilds(childs);
            }
        }
        return roots;
    }
}
