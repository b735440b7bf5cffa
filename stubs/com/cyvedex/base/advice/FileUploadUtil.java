// Stand-in for the larger program's object-storage upload (Tencent COS), which can't be had here: the
// files are written under a local folder (setting file-storage.dir) and the program serves that folder
// back at /files/** (setting file-storage.path), so a FileServer row whose host is
// http://<this program>/files opens the paths returned here.
package com.cyvedex.base.advice;

import com.cyvedex.base.domain.FileServer;
import com.cyvedex.domain.CosAccess;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@Configuration
public class FileUploadUtil implements WebMvcConfigurer {
    private static volatile Path root = Paths.get(System.getProperty("java.io.tmpdir"), "wxscrm-files");
    private static volatile String path = "/files";
    private static volatile String publicUrl = "";

    @Value("${file-storage.dir:}")
    public void setDir(String dir) {
        if (!dir.isEmpty()) {
            root = Paths.get(dir);
        }
    }

    @Value("${file-storage.path:/files}")
    public void setPath(String value) {
        path = value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }

    /** Where files uploaded with a CosAccess (no FileServer) are opened: the program's own address. */
    @Value("${file-storage.public-url:}")
    public void setPublicUrl(String value) {
        publicUrl = value.endsWith("/") ? value.substring(0, value.length() - 1) : value;
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // a folder not made yet gives its URI no closing "/", which would serve nothing below it
        String location = root.toAbsolutePath().toUri().toString();
        registry.addResourceHandler(path + "/**").addResourceLocations(location.endsWith("/") ? location : location + "/");
    }

    /** Stores the file as dir/fileName; the path to put after the server's host ("/dir/fileName"). */
    public static String upload2Cos(File file, String dir, String fileName, FileServer server) {
        try (InputStream in = Files.newInputStream(file.toPath())) {
            return store(in, dir, fileName);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String upload2Cos(BufferedImage image, String dir, String fileName, FileServer server) {
        try {
            Path target = target(dir, fileName);
            String format = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "png";
            if (!ImageIO.write(image, format, target.toFile())) {
                ImageIO.write(image, "png", target.toFile());
            }
            return "/" + dir + "/" + fileName;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String upload2Cos(InputStream in, String dir, String fileName, FileServer server) {
        try {
            return store(in, dir, fileName);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Stores the stream as dir/fileName; the full URL it opens at. */
    public static String upload(InputStream in, String fileName, String dir, CosAccess access) throws IOException {
        return publicUrl + path + store(in, dir, fileName);
    }

    private static String store(InputStream in, String dir, String fileName) throws IOException {
        Files.copy(in, target(dir, fileName), StandardCopyOption.REPLACE_EXISTING);
        return "/" + dir + "/" + fileName;
    }

    private static Path target(String dir, String fileName) throws IOException {
        Path base = root.toAbsolutePath().normalize();
        Path target = base.resolve(dir).resolve(fileName).normalize();
        if (!target.startsWith(base)) {
            throw new IOException("invalid file name: " + dir + "/" + fileName);
        }
        Files.createDirectories(target.getParent());
        return target;
    }
}
