/*
 * Links one speechcraft id to one group id in scrm_speechcraft_belong_group, and each link has its
 * own @Id, so a speechcraft in several groups takes several rows. It implements Serializable
 * directly instead of extending BaseDomain, so it carries only these three fields, and toString
 * prints all three, with "null" for any that are unset.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Id;
import com.simple.mybatis.annotation.Table;

import java.io.Serializable;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_speechcraft_belong_group")
public class SpeechcraftBelongGroup implements Serializable {
    private static final long serialVersionUID = 7335174547214714266L;

    @Id
    private String id;
    private String speechcraftId;
    private String groupId;

    public String getId() {
        return id;
    }

    public String getSpeechcraftId() {
        return speechcraftId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSpeechcraftId(String speechcraftId) {
        this.speechcraftId = speechcraftId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return "SpeechcraftBelongGroup(id=" + this.getId() + ", speechcraftId=" + this.getSpeechcraftId() + ", groupId=" + this.getGroupId() + ")";
    }
}
