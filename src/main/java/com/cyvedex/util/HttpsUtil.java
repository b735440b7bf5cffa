package com.cyvedex.util;

import com.cyvedex.exception.RestStatusException;
import com.cyvedex.exception.WegoException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A plain HTTP(S) client for remote APIs.
 */
public class HttpsUtil {
    private static final int CONNECT_TIMEOUT_MILLIS = 10_000;
    private static final int READ_TIMEOUT_MILLIS = 30_000;

    /**
     * GETs the url with the given content type and returns the response body (UTF-8). A status other
     * than 2xx throws RestStatusException with that status; a failed connection throws WegoException.
     */
    public static String httpsGet(String url, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(READ_TIMEOUT_MILLIS);
            if (StringUtil.isNotBlank(contentType)) {
                connection.setRequestProperty("Content-Type", contentType);
                connection.setRequestProperty("Accept", contentType);
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new RestStatusException("请求失败，HTTP状态" + status + "：" + url, status);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new WegoException("请求失败：" + url + "（" + e.getMessage() + "）");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
