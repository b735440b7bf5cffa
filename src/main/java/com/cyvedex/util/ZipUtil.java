/*
 * Unpacks a zip archive onto disk. Each entry name is resolved under one normalized destination
 * directory and its bytes are copied there. I/O failures while opening, reading or writing become
 * a WegoException naming the zip file.
 */
package com.cyvedex.util;

import com.cyvedex.exception.WegoException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    /**
     * Extracts every entry of the zip file under destDirPath (made if missing), keeping the entries'
     * folders and replacing files of the same name. Failures throw WegoException.
     */
    public static void unZip(File zipFile, String destDirPath) {
        // The destination is made absolute and normalized first, so the startsWith check below
        // compares paths of the same form.
        Path dest = new File(destDirPath).toPath().toAbsolutePath().normalize();
        try (ZipFile zip = new ZipFile(zipFile)) {
            Files.createDirectories(dest);
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Normalizing collapses ".." segments, so an entry named "../x.txt" resolves
                // outside dest and is refused before it is written. Entries handled earlier stay
                // on disk.
                Path target = dest.resolve(entry.getName()).normalize();
                if (!target.startsWith(dest)) {
                    throw new WegoException("压缩包条目路径非法：" + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                    continue;
                }
                // Parent folders are created here because an archive can list a file without a
                // separate entry for its folder.
                Files.createDirectories(target.getParent());
                try (InputStream in = zip.getInputStream(entry)) {
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            throw new WegoException("解压失败：" + zipFile + "（" + e.getMessage() + "）");
        }
    }
}
