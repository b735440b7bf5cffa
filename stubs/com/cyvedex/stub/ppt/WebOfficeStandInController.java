// Stand-in for the outside web-office conversion service (ow365.cn) that Ppt2ImagesTask asks for a PPT's
// slide images, which can't be had here: served on this program at /web-office-stub (setting
// web-office.base-url). GET /web-office-stub/?i=<app id>&info=1&words=100&p=1&furl=<PPT URL> fetches the
// PPT from furl, draws each slide with Apache POI and answers a zip of p1.png, p2.png, ... (one per slide).
package com.cyvedex.stub.ppt;

import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RestController
public class WebOfficeStandInController {

    @GetMapping(value = {"/web-office-stub", "/web-office-stub/"})
    public ResponseEntity<byte[]> slideImages(@RequestParam String furl) {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (InputStream in = new URL(furl).openStream();
             SlideShow<?, ?> show = SlideShowFactory.create(in);
             ZipOutputStream out = new ZipOutputStream(zip)) {
            Dimension size = show.getPageSize();
            int number = 1;
            for (Slide<?, ?> slide : show.getSlides()) {
                BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
                Graphics2D graphics = image.createGraphics();
                graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                graphics.setPaint(Color.WHITE);
                graphics.fillRect(0, 0, size.width, size.height);
                slide.draw(graphics);
                graphics.dispose();
                out.putNextEntry(new ZipEntry("p" + number++ + ".png"));
                ImageIO.write(image, "png", out);
                out.closeEntry();
            }
        } catch (IOException | RuntimeException e) {
            return ResponseEntity.status(HttpStatus.BAD_REQUEST).contentType(MediaType.TEXT_PLAIN)
                    .body(("cannot convert " + furl + ": " + e).getBytes());
        }
        return ResponseEntity.ok().contentType(MediaType.parseMediaType("application/zip")).body(zip.toByteArray());
    }
}
