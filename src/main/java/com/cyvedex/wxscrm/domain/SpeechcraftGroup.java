/*
 * Describes a node in a tree of speechcraft groups stored in scrm_speechcraft_group. Each node has
 * a name, a sequence and a rank, and points upward through parentId. It implements TreeDomain; the
 * @Transient childs list holds child nodes of any element type, and childCategorys holds Category
 * objects. toString prints both lists through their elements' own toString, so groups placed in
 * childs print recursively.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;
import com.cyvedex.base.domain.Category;
import com.cyvedex.domain.BaseDomain;
import com.cyvedex.domain.TreeDomain;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_speechcraft_group")
public class SpeechcraftGroup extends BaseDomain implements TreeDomain {
    private static final long serialVersionUID = 7335174547214714266L;

    private String name;

    private Integer sequence;
    private Integer rank;
    /**
     * Holds the id of another group as plain text; nothing here checks that such a group exists.
     */
    private String parentId;

    /**
     * The wildcard type accepts whatever element type a caller supplies, so reading an element
     * back as a specific type needs a cast.
     */
    @Transient
    private List<?> childs;

    @Transient
    private List<Category> childCategorys;

    public List<?> getChilds() {
        return childs;
    }

    public void setChilds(List<?> childs) {
        this.childs = childs;
    }

    public String getName() {
        return name;
    }

    public Integer getSequence() {
        return sequence;
    }

    public Integer getRank() {
        return rank;
    }

    public String getParentId() {
        return parentId;
    }

    public List<Category> getChildCategorys() {
        return childCategorys;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setChildCategorys(List<Category> childCategorys) {
        this.childCategorys = childCategorys;
    }

    @Override
    public String toString() {
        return "SpeechcraftGroup(name=" + this.getName() + ", sequence=" + this.getSequence() + ", rank=" + this.getRank() + ", parentId=" + this.getParentId() + ", childs=" + this.getChilds() + ", childCategorys=" + this.getChildCategorys() + ")";
    }
}
