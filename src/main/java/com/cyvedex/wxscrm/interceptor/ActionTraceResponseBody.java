/*
 * Fills in an ActionTrace after a controller returns, replacing placeholders in its content, link
 * and identity with values from the session, Redis and the response's data object. Spring calls
 * supports() first: it skips admin and login paths, and requests for which getActionTrace finds no
 * trace. beforeBodyWrite then handles only RestResponse bodies whose code is StatusCode.SUCCESS.
 * It marks the trace successful and resolves placeholders in a fixed order: SESSION, then REDIS,
 * then data fields, then <#if ...> tags. The trace is changed in place, and the body is always
 * returned unchanged. Any exception during this work marks the thread-local trace unsuccessful and
 * logs its id.
 */
package com.cyvedex.wxscrm.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.member.util.SessionUtil;
import com.cyvedex.redis.SimpleRedisTemplate;
import com.cyvedex.util.SimpleJackson;
import com.cyvedex.web.response.RestResponse;
import com.cyvedex.web.response.StatusCode;
import com.cyvedex.web.util.ServletContextHolder;
import com.cyvedex.wxscrm.domain.ActionTrace;

import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.MethodParameter;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServerHttpRequest;
import org.springframework.http.server.ServerHttpResponse;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyAdvice;

/**
 * 行为轨迹记录，返回内容后处理
 */
@ControllerAdvice
public class ActionTraceResponseBody extends ActionTraceAdvice implements ResponseBodyAdvice<Object> {
    private static final Logger log = LoggerFactory.getLogger(ActionTraceResponseBody.class);
    /**
     * Used only by findByRedis, which reads the value stored under the first segment of a REDIS
     * placeholder.
     */
    @Autowired
    private SimpleRedisTemplate simpleRedisTemplate;

    /**
     * true 处理，其他情况都false
     */
    @Override
    public boolean supports(MethodParameter returnType, Class<? extends HttpMessageConverter<?>> converterType) {
        // The path comes from the current thread's request, not from returnType; getServletPath
        // excludes the context path, so the prefixes are matched after it.
        HttpServletRequest request = ServletContextHolder.getRequest();
        String path = request.getServletPath();
        // 后台管理行为不记录
        if (StringUtils.startsWith(path, "/api/admin/")
                || StringUtils.startsWith(path, "/api/v1/admin/")
                || StringUtils.startsWith(path, "/login")) {
            return false;
        }
        // getActionTrace comes from ActionTraceAdvice; with no trace there is nothing to fill in,
        // so this advice is skipped for the response.
        ActionTrace trace = getActionTrace(ServletContextHolder.getRequest());
        if (trace == null) {
            return false;
        }
        return true;
    }

    @Override
    public Object beforeBodyWrite(Object body, MethodParameter returnType,
                                  MediaType selectedContentType, Class<? extends HttpMessageConverter<?>> selectedConverterType,
                                  ServerHttpRequest request, ServerHttpResponse response) {
        try {
            if (body instanceof RestResponse) {
                // Serialises with Jackson and parses the result back with fastjson, so code and
                // data can be read by key whatever fields RestResponse declares.
                JSONObject bodyJson = JSONObject.parseObject(SimpleJackson.toJson(body));
                // 只有包装为RestResponse类型的返回才会处理
                if (bodyJson != null && bodyJson.containsKey("data") && bodyJson.containsKey("code")) {
                    // Data must itself be a JSON object; an array, scalar or null leaves dataJson
                    // null, which skips placeholder filling but still marks the trace successful.
                    JSONObject dataJson = bodyJson.get("data") instanceof JSONObject ? (JSONObject) bodyJson.get("data") : null;

                    // 自定义的返回指令码
                    int code = Optional.ofNullable(bodyJson.getInteger("code")).orElse(-1);
                    if (code == StatusCode.SUCCESS.code()) {
                        HttpServletRequest req = ServletContextHolder.getRequest();
                        // The trace is fetched again from the current request because
                        // beforeBodyWrite is not handed it.
                        ActionTrace trace = getActionTrace(req);
                        trace.setSuccess(true);
                        if (dataJson != null) {
                            // Matches {path} up to the first closing brace, e.g. {order.id}; group
                            // 1 is the dotted path walked by find.
                            String regex = "\\{(.*?)}";
                            Pattern pattern = Pattern.compile(regex);

                            if (trace != null) {
                                String content = trace.getContent();
                                String link = trace.getLink();
                                String identity = trace.getIdentity();

                                // Session and Redis values are replaced first, so by the time find
                                // walks data, the {...} markers left in the text are data paths.
                                if (StringUtils.isNotBlank(content)) {
                                    content = findBySession(content);
                                    content = findByRedis(content);
                                    content = find(pattern, dataJson, content);
                                    // 处理无意义的<#if>
                                    Pattern pt = Pattern.compile("<#if(.*?)>");
                                    Matcher matcher = pt.matcher(content);
                                    StringBuffer sb = new StringBuffer();
                                    while (matcher.find()) {
                                        String place = matcher.group(1);
                                        if (place.indexOf(" null ") > 0) {
                                            matcher.appendReplacement(sb, "");
                                        } else {
                                            // quoteReplacement keeps any $ or \ in the condition
                                            // text literal instead of reading it as a group
                                            // reference.
                                            matcher.appendReplacement(sb, Matcher.quoteReplacement(place));
                                        }
                                    }
                                    matcher.appendTail(sb);
                                    content = sb.toString();
                                    trace.setContent(content);
                                }
                                // Link and identity are filled only from data fields; session,
                                // Redis and <#if> handling apply to content alone.
                                if (StringUtils.isNotBlank(link)) {
                                    trace.setLink(this.find(pattern, dataJson, link));
                                }
                                if (StringUtils.isNotBlank(identity)) {
                                    trace.setIdentity(this.find(pattern, dataJson, identity));
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e) {
            // Here the trace is taken from the inherited THREAD_LOCAL rather than from the
            // request. The exception is swallowed, so the body is still written.
            ActionTrace trace = THREAD_LOCAL.get();
            if (trace != null) {
                trace.setSuccess(false);
                log.error("行为轨迹处理返回结果异常-> traceId: {}", trace.getId());
            }
            e.printStackTrace();
        }
        return body;
    }

    /**
     * For each {path} in the text, walks dataJson one dot-separated segment at a time and reads
     * the last segment as a string. Example: "{user.name}" with data {"user":{"name":"Ann"}} gives
     * "Ann". A missing key or null value leaves the placeholder in the text.
     */
    private String find(Pattern pattern, JSONObject dataJson, String content) {
        Matcher matcher = pattern.matcher(content);
        while(matcher.find()) {
            String place = matcher.group(1);
            JSONObject json = dataJson;
            String[] properties = place.split("\\.");
            for(int index = 0; index < properties.length; index ++) {
                String prop = properties[index];
                // 到最后一层了，则取当前特性的对应值
                if(index == properties.length - 1) {
                    String value = json != null ? json.getString(prop) : null;
                    if(value != null) {
                        // replaceAll replaces every copy at once. The matcher still scans the
                        // original text, so a repeated placeholder is looked up again but finds
                        // nothing left to replace.
                        content = content.replaceAll("\\{"+ place +"\\}" , Matcher.quoteReplacement(value));
                    }
                } else {
                    if(json != null && json.containsKey(prop)) {
                        json = (JSONObject) json.get(prop);
                    } else {
                        json = null;
                    }
                }
            }
        }
        return content;
    }

    /**
     * 解析session数据
     */
    public String findBySession(String content) {
        // memberId is read through SessionUtil.getMemberId; any other name goes to
        // getSessionAndCookie. Example: "{SESSION.memberId}" becomes the current member id.
        Pattern pattern = Pattern.compile("\\{SESSION.(.*?)}");
        Matcher matcher = pattern.matcher(content);
        while(matcher.find()) {
            HttpServletRequest request = ServletContextHolder.getRequest();
            String place = matcher.group(1);
            String value = "";
            if (StringUtils.equals("memberId", place)) {
                value = SessionUtil.getMemberId(request);
            } else {
                value = SessionUtil.getSessionAndCookie(request, place);
            }
            content = content.replaceAll("\\{SESSION."+ place +"\\}" , Matcher.quoteReplacement(value));
        }
        return content;
    }

    /**
     * 解析redis缓存数据
     */
    public String findByRedis(String content) {
        Pattern pattern = Pattern.compile("\\{REDIS.(.*?)}");
        Matcher matcher = pattern.matcher(content);
        while(matcher.find()) {
            String place = matcher.group(1);
            String[] properties = place.split("\\.");
            // The first segment is the Redis key; the value is serialised and parsed back as a
            // JSON object so that the remaining segments can walk into it. Example:
            // "{REDIS.cfg.title}" reads key cfg and takes its title field.
            String redisKey = properties[0];

            Object redisVal = simpleRedisTemplate.getRedisTemplate().boundValueOps(redisKey).get();
            JSONObject json = null;
            if (Objects.nonNull(redisVal)) {
                json = JSONObject.parseObject(JSON.toJSONString(redisVal));
            }
            // A placeholder holding only a key, such as {REDIS.cfg}, is never replaced.
            if (properties.length > 1) {
                for (int index = 1; index < properties.length; index ++) {
                    String prop = properties[index];
                    if (index == properties.length - 1) {
                        String value = null;
                        if (json != null) {
                            value = json.getString(prop);
                        }
                        // A missing value becomes the literal " null ", which the <#if> pass in
                        // beforeBodyWrite looks for.
                        content = content.replaceAll("\\{REDIS."+ place +"\\}" , value == null ? " null " : Matcher.quoteReplacement(value));
                    } else {
                        if(json != null && json.containsKey(prop)) {
                            json = (JSONObject) json.get(prop);
                        } else {
                            json = null;
                        }
                    }
                }
            }
        }
        return content;
    }

}
