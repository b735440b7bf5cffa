package com.cyvedex.qy.model;

/**
 * One member's customer-contact behaviour on one day: contacts added, contacts lost and friend requests
 * sent.
 */
public class QyUserBehavior {

    private Integer add;
    private Integer deleted;
    private Integer request;

    public Integer getAdd() {
        return add;
    }

    public void setAdd(Integer add) {
        this.add = add;
    }

    public Integer getDeleted() {
        return deleted;
    }

    public void setDeleted(Integer deleted) {
        this.deleted = deleted;
    }

    public Integer getRequest() {
        return request;
    }

    public void setRequest(Integer request) {
        this.request = request;
    }
}
