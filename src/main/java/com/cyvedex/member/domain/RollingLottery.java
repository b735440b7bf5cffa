package com.cyvedex.member.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * A lottery activity; its cover is stored on file server serverId.
 */
@Getter
@Setter
@Table(name = "rolling_lottery")
public class RollingLottery extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String title;
    private String cover;
    private String serverId;
}
