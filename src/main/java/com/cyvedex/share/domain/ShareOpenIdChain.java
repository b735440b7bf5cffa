/*
 * Maps one row of share_open_id_chain; Lombok generates a getter and setter for each field, and
 * the class also inherits BaseDomain's fields.
 */
package com.cyvedex.share.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

import java.util.Date;

/**
 * Who brought whom: openId arrived through upperOpenId's share of url.
 */
@Getter
@Setter
@Table(name = "share_open_id_chain")
public class ShareOpenIdChain extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String openId;
    private String upperOpenId;
    private Boolean upperSharerIsRoot;
    private Integer upperSharerLevel;
    private Integer expireDays;
    private Date expireTime;
    private Integer insteadDays;
    private Date insteadTime;
    private String url;
}
