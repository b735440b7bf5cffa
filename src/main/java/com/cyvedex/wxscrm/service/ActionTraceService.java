/*
 * Keeps action-trace records in the database and mirrors each one in Redis under KEY_PREFIX plus
 * its apiUrl, so lookups by URL read only the cache. Insert and update write the row first and
 * then overwrite the cache entry. Delete marks the row deleted and drops the key. invoking reloads
 * every non-deleted row into the cache.
 */
package com.cyvedex.wxscrm.service;

import com.simple.mybatis.JpaCriteria;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.service.BaseService;
import com.cyvedex.service.InitializingBeanHandler;
import com.cyvedex.util.Collects;
import com.cyvedex.wxscrm.domain.ActionTrace;
import com.cyvedex.wxscrm.persistence.ActionTraceMapper;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ActionTraceService extends BaseService<ActionTrace> implements InitializingBeanHandler {

    public static final String KEY_PREFIX = "action_trace_apiurl_";

    @Autowired
    private ActionTraceMapper mapper;

    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    @Override
    public CrudMapper<ActionTrace> getMapper() {
        return mapper;
    }

    /**
     * Reads Redis only, so a trace whose row exists is not found here unless one of these methods
     * or invoking has put it in the cache.
     */
    public ActionTrace selectCacheByApiUrl(String apiUrl) {
        return simpleRedisTemplate.get(getKey(apiUrl), ActionTrace.class);
    }

    public ActionTrace insertActionTrace(ActionTrace trace){
        super.insert(trace);
        simpleRedisTemplate.set(getKey(trace.getApiUrl()), trace);
        return trace;
    }

    public ActionTrace updateActionTrace(ActionTrace trace){
        super.update(trace);
        simpleRedisTemplate.set(getKey(trace.getApiUrl()), trace);
        return trace;
    }

    /**
     * Soft delete: the row stays with isDeleted set to true, and only its cache entry is removed.
     */
    public int delActionTrace(String id) {
        ActionTrace trace = mapper.selectById(id);
        trace.setIsDeleted(true);
        int result = mapper.update(trace);
        simpleRedisTemplate.delete(getKey(trace.getApiUrl()));
        return result;
    }

    public void invoking() {
        List<ActionTrace> list = mapper.selectList(JpaCriteria.builder().eq("isDeleted", false));
        if(Collects.hasEle(list)){
            for(ActionTrace trace: list){
                simpleRedisTemplate.set(getKey(trace.getApiUrl()), trace);
            }
        }
    }

    /**
     * For example, apiUrl "/user/list" gives the key "action_trace_apiurl_/user/list".
     */
    public String getKey(String key) {
        return KEY_PREFIX + key;
    }
}
