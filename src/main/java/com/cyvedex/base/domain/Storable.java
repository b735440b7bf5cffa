package com.cyvedex.base.domain;

/**
 * Holds a path stored on a file server (serverId); StorableService sets the server's host on it.
 */
public interface Storable {

    String getServerId();

    void setServerId(String serverId);

    String getHost();

    void setHost(String host);
}
