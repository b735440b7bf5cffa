/*
 * Plain data row of table file_server with Lombok accessors; StorableService reads host from it to
 * set on Storable objects whose serverId names this row.
 */
package com.cyvedex.base.domain;

import com.cyvedex.domain.BaseDomain;
import com.simple.mybatis.annotation.Table;
import lombok.Getter;
import lombok.Setter;

/**
 * A file store; stored paths are opened under its host.
 */
@Getter
@Setter
@Table(name = "file_server")
public class FileServer extends BaseDomain {
    private static final long serialVersionUID = 1L;

    private String name;
    private String host;
    private String area;
    private String bucket;
    private String cdn;
    private String hostAppId;
    private String username;
    private String password;
}
