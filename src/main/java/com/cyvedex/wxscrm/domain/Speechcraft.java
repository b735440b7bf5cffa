/*
 * Extends Material with a sequence number and a file description for scrm_speechcraft, plus three
 * @Transient values: the groups the item belongs to, a single group id and a display flag. The
 * overridden accessors read and write fields declared here, so Material code calling them sees
 * this class's copies. toString shows only this class's fields and prints the group list through
 * each SpeechcraftGroup's own toString.
 */
package com.cyvedex.wxscrm.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.simple.mybatis.annotation.Table;
import com.simple.mybatis.annotation.Transient;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "scrm_speechcraft")
public class Speechcraft extends Material {
    private static final long serialVersionUID = 7335174547214714266L;

    /**
     * seqNum is a nullable Integer, so an unset sequence stays null rather than zero.
     */
    private Integer seqNum;

    private String fileDescribe;

    /**
     * Stays null unless it is filled in. While it is null, toString prints "null" and NON_NULL
     * drops it from JSON.
     */
    @Transient
    private List<SpeechcraftGroup> speechcraftGroupList;

    @Transient
    private String groupId;

    @Transient
    private Boolean isDisplay;

    public Integer getSeqNum() {
        return seqNum;
    }

    @Override
    public String getFileDescribe() {
        return fileDescribe;
    }

    public List<SpeechcraftGroup> getSpeechcraftGroupList() {
        return speechcraftGroupList;
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public Boolean getIsDisplay() {
        return isDisplay;
    }

    public void setSeqNum(Integer seqNum) {
        this.seqNum = seqNum;
    }

    @Override
    public void setFileDescribe(String fileDescribe) {
        this.fileDescribe = fileDescribe;
    }

    public void setSpeechcraftGroupList(List<SpeechcraftGroup> speechcraftGroupList) {
        this.speechcraftGroupList = speechcraftGroupList;
    }

    @Override
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public void setIsDisplay(Boolean isDisplay) {
        this.isDisplay = isDisplay;
    }

    @Override
    public String toString() {
        return "Speechcraft(seqNum=" + this.getSeqNum() + ", fileDescribe=" + this.getFileDescribe() + ", speechcraftGroupList=" + this.getSpeechcraftGroupList() + ", groupId=" + this.getGroupId() + ", isDisplay=" + this.getIsDisplay() + ")";
    }
}
