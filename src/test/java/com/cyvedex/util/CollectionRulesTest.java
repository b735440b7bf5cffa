/*
 * Pins down four collection helpers with small fixtures. SimpleTree builds a forest from flat
 * nodes, AppCopyUtil gives rows new ids and rewires their parent links, BatchExecutor slices a
 * list, and Collects.toMap builds a map. Node is the tree fixture: a BaseDomain with a parent id
 * and a child list.
 */
package com.cyvedex.util;

import com.cyvedex.domain.BaseDomain;
import com.cyvedex.domain.TreeDomain;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class CollectionRulesTest {

    /**
     * Its accessors follow bean naming, matching the "parentId" property name that the copy test
     * passes to AppCopyUtil.
     */
    public static class Node extends BaseDomain implements TreeDomain {
        private String parentId;
        private List<?> childs;

        Node(String id, String parentId) {
            setId(id);
            this.parentId = parentId;
        }

        public String getParentId() {
            return parentId;
        }

        public void setParentId(String parentId) {
            this.parentId = parentId;
        }

        public List<?> getChilds() {
            return childs;
        }

        public void setChilds(List<?> childs) {
            this.childs = childs;
        }
    }

    @Test
    void treeRootsAreNodesWithoutAKnownParentInInputOrder() {
        // The parents "0" and "missing" match no node id, so a and c become roots, while b and d
        // hang under a.
        Node a = new Node("a", "0"), b = new Node("b", "a"), c = new Node("c", "missing"), d = new Node("d", "a");
        List<Node> roots = new SimpleTree<Node>().initTree(Arrays.asList(b, a, c, d));
        // Roots keep input order, a before c, even though b is listed first.
        assertEquals(Arrays.asList(a, c), roots);
        assertEquals(Arrays.asList(b, d), a.getChilds());
        // A node with no children keeps a null child list, not an empty one.
        assertNull(c.getChilds());
    }

    @Test
    void copyGivesNewIdsAndRewiresParentsEvenWhenTheParentComesLater() {
        // The child comes before its parent in the list, so the test shows that parent links are
        // rewired only after every new id is known.
        Node child = new Node("old-child", "old-parent"), parent = new Node("old-parent", "0");
        Map<String, String> idMap = new HashMap<>();
        AppCopyUtil.copyDataAndHandleParent(Arrays.asList(child, parent), idMap, "target", "parentId");
        assertNotEquals("old-parent", parent.getId());
        assertEquals(parent.getId(), idMap.get("old-parent"));
        assertEquals(parent.getId(), child.getParentId());
        // "0" is not a key in the id map, so a root's parent id is left unchanged.
        assertEquals("0", parent.getParentId());
        assertEquals("target", child.getAppId());
    }

    @Test
    void batchesAreConsecutiveAndAtMostTheBatchSize() {
        List<List<Integer>> batches = new ArrayList<>();
        // Each batch is copied before being stored, so the test does not depend on the consumer's
        // list staying unchanged afterwards.
        BatchExecutor.builder(Arrays.asList(1, 2, 3, 4, 5), 2).consume(list -> batches.add(new ArrayList<>(list)));
        // Five items in batches of 2 give batches of 2, 2 and 1, in input order.
        assertEquals(Arrays.asList(Arrays.asList(1, 2), Arrays.asList(3, 4), Arrays.asList(5)), batches);
    }

    @Test
    void toMapKeepsListOrderAndTheLastValueOfAKey() {
        Map<String, Integer> map = Collects.of(Arrays.asList("b1", "a2", "b3")).toMap(s -> s.substring(0, 1), s -> Integer.valueOf(s.substring(1)));
        // Keys keep first-insertion order (b, then a), yet the repeated key b takes the later
        // value 3 from "b3".
        assertEquals(Arrays.asList("b", "a"), new ArrayList<>(map.keySet()));
        assertEquals(3, map.get("b"));
    }
}
