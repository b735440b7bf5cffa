/*
 * Runs the company introduction flow end to end over HTTP. It makes sure the demo tenant has a
 * company, clears that company's images, uploads a two-slide PPTX built in memory with Apache POI,
 * and polls the database until background conversion writes the slide image paths. It then
 * downloads one image through the /files route to check that it decodes, and checks that the PPT
 * record found by the returned url holds the same list. File server row 99 is first pointed at
 * this run's random port, because the PPT is fetched from that host.
 */
package com.cyvedex.wxscrm.task;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvedex.wxscrm.AppTestBase;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import javax.imageio.ImageIO;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The company's introduction PPT uploaded by the admin is turned into one image per slide by the
 * web-office stand-in; the images land on the company profile.
 */
class Ppt2ImagesTaskTest extends AppTestBase {
    @Autowired
    private JdbcTemplate jdbc;
    @LocalServerPort
    private int port;

    /**
     * Builds a deck with one text box on each of two slides, so exactly two images are expected.
     * try-with-resources closes both the slideshow and the stream after the bytes are copied out.
     */
    private static byte[] twoSlides() throws IOException {
        try (XMLSlideShow show = new XMLSlideShow(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (String text : new String[]{"公司介绍", "产品与服务"}) {
                XSLFTextBox box = show.createSlide().createTextBox();
                // The anchor gives the text box a non-empty area on its slide.
                box.setAnchor(new Rectangle(50, 50, 400, 80));
                box.setText(text);
            }
            show.write(out);
            return out.toByteArray();
        }
    }

    @Test
    void companyPptBecomesSlideImages() throws Exception {
        // the PPT is fetched by the stand-in from the web-office file server, here at this run's address
        jdbc.update("UPDATE file_server SET host = ? WHERE id = '99'", "http://127.0.0.1:" + port + "/files");
        HttpHeaders session = new HttpHeaders();
        session.add(HttpHeaders.COOKIE, adminCookie());
        // The company is created through the admin API only when the demo tenant has none, so
        // later runs reuse the existing row.
        if (jdbc.queryForObject("SELECT COUNT(*) FROM crop_company WHERE app_id = 'demo'", Integer.class) == 0) {
            HttpHeaders json = new HttpHeaders();
            json.putAll(session);
            json.setContentType(MediaType.APPLICATION_JSON);
            rest.exchange("/api/admin/v1/crop-company/insert", HttpMethod.POST, new HttpEntity<>("{\"name\":\"测试企业\","
                    + "\"logo\":\"/logo.png\",\"cover\":\"/c.png\",\"introduction\":\"一家企业\",\"address\":\"某路1号\",\"tags\":[]}", json), String.class);
        }
        String company = jdbc.queryForObject("SELECT id FROM crop_company WHERE app_id = 'demo'", String.class);
        // Clearing images makes the poll below wait for this run's result instead of reading an
        // earlier one.
        jdbc.update("UPDATE crop_company SET images = NULL WHERE id = ?", company);

        MultiValueMap<String, Object> upload = new LinkedMultiValueMap<>();
        // ByteArrayResource has no filename by default. Overriding getFilename makes RestTemplate
        // send the part as a file rather than as a plain field.
        upload.add("file", new ByteArrayResource(twoSlides()) {
            @Override
            public String getFilename() {
                return "介绍.pptx";
            }
        });
        HttpHeaders multipart = new HttpHeaders();
        multipart.putAll(session);
        multipart.setContentType(MediaType.MULTIPART_FORM_DATA);
        JSONObject answer = JSON.parseObject(rest.exchange("/api/admin/v1/crop-company/upload-ppt", HttpMethod.POST,
                new HttpEntity<>(upload, multipart), String.class).getBody());
        // Expects code 20000 in the answer. On failure, the whole answer is shown as the message.
        assertEquals(20000, answer.getIntValue("code"), answer.toJSONString());

        String images = null;
        // Polls at most 150 times, 100 ms apart, so about 15 seconds in total, and stops at the
        // first non-null value.
        for (int i = 0; i < 150 && images == null; i++) {
            Thread.sleep(100);
            images = jdbc.queryForObject("SELECT images FROM crop_company WHERE id = ?", String.class, company);
        }
        assertNotNull(images, "the slide images on the company");
        // images is a comma-separated list with one path per slide, so two slides give two
        // entries.
        String[] slides = images.split(",");
        assertEquals(2, slides.length);
        // Each entry is a path to append after /files. The second slide's image is fetched through
        // the program's own file route.
        byte[] png = rest.getForObject("/files" + slides[1], byte[].class);
        // A positive width shows that the downloaded bytes decode as an image.
        assertTrue(ImageIO.read(new ByteArrayInputStream(png)).getWidth() > 0);
        // the uploaded PPT's own record (written before the company) gets them too
        assertEquals(images, jdbc.queryForObject("SELECT slide_images FROM crop_company_introduction_ppt WHERE url = ?", String.class,
                answer.getJSONObject("data").getString("url")));
    }
}
