/*
 * Chooses the file server for the current app and fills in defaults when servers are inserted.
 * Lookup first tries the live servers of the app id from ServletContextHolder. It then falls back
 * to the live shared servers stored under SHARED.
 */
package com.cyvedex.base.service;

import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.persistence.FileServerMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import com.cyvedex.exception.WegoException;
import com.cyvedex.web.util.ServletContextHolder;
import com.simple.mybatis.JpaCriteria;
import java.util.Date;
import java.util.List;

@Service
public class FileServerService extends CrudService<FileServer> {

    @Autowired
    private FileServerMapper mapper;

    @Override
    public CrudMapper<FileServer> getMapper() {
        return mapper;
    }

    /** The shared servers have appId "0". */
    public static final String SHARED = "0";

    /** The current app's own file server, else the first shared one; never null. */
    public FileServer ensure() {
        String appId = ServletContextHolder.getAppId();
        // With no app id in context the app query is skipped and servers stays null, which sends
        // control to the shared fallback.
        List<FileServer> servers = appId == null ? null
                : mapper.selectList(JpaCriteria.builder().eq("appId", appId).eq("isDeleted", false));
        if (servers == null || servers.isEmpty()) {
            servers = mapper.selectList(JpaCriteria.builder().eq("appId", SHARED).eq("isDeleted", false));
        }
        // Reached only after the shared query, so this throws WegoException when neither the app
        // nor the shared pool has a live server.
        if (servers.isEmpty()) {
            throw new WegoException("没有可用的文件服务器");
        }
        // Picks the first row in the mapper's order; with two live servers for the app, the one
        // listed first wins.
        return servers.get(0);
    }

    @Override
    public int insert(FileServer fileServer) {
        if (fileServer.getCreateTime() == null) {
            fileServer.setCreateTime(new Date());
        }
        // A caller's explicit isDeleted is kept; only a null flag becomes false.
        if (fileServer.getIsDeleted() == null) {
            fileServer.setIsDeleted(false);
        }
        return super.insert(fileServer);
    }
}
