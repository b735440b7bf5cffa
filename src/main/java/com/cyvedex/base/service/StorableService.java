/*
 * Resolves the file server of each stored item and copies its host onto the item. The list form
 * caches servers by id in a map, so each distinct id is looked up once per call.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.domain.Storable;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets on stored items the host of the file server that holds them.
 */
@Service
public class StorableService {

    @Autowired
    private FileServerService fileServerService;

    /**
     * Does nothing when either argument is null, so the item keeps whatever host it had.
     */
    public void assembleHost(Storable storable, FileServer server) {
        if (storable != null && server != null) {
            storable.setHost(server.getHost());
        }
    }

    /** Uses the item's own server, or the default one when it names none. */
    public void assembleHost(Storable storable) {
        if (storable != null) {
            // A fresh map on each call means single-item calls share no cache.
            assembleHost(storable, serverOf(storable.getServerId(), new HashMap<>()));
        }
    }

    public void assembleHost(List<? extends Storable> list) {
        if (list == null) {
            return;
        }
        // Shared across the loop; for example, ten items on two servers cost two lookups.
        Map<String, FileServer> servers = new HashMap<>();
        for (Storable storable : list) {
            if (storable != null) {
                assembleHost(storable, serverOf(storable.getServerId(), servers));
            }
        }
    }

    private FileServer serverOf(String serverId, Map<String, FileServer> servers) {
        // Null maps to the empty key, so items with no server id and items with an empty one share
        // one fallback lookup.
        String key = serverId == null ? "" : serverId;
        return servers.computeIfAbsent(key, k -> {
            FileServer server = k.isEmpty() ? null : fileServerService.selectById(k);
            // An id that finds no server also falls back to ensure, which throws rather than
            // return null, so the cache never holds null.
            return server != null ? server : fileServerService.ensure();
        });
    }
}
