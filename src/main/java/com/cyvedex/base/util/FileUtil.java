package com.cyvedex.base.util;

import com.cyvedex.exception.WegoException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File helpers.
 */
public class FileUtil {

    /** Downloads the url into dirPath/fileName, making the folder when missing and replacing an older file. */
    public static void downloadFile(String url, String fileName, String dirPath) {
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new WegoException("无法创建目录: " + dirPath);
        }
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, new File(dir, fileName).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new WegoException("文件下载失败: " + url + " (" + e.getMessage() + ")");
        }
    }
}
