/*
 * Runs HttpsUtil.httpsGet against a local JDK HttpServer and ZipUtil.unZip against a zip written
 * into a temporary directory. The /user/get handler echoes the request's Content-Type in its JSON
 * body, so the test can see which header the client sent.
 */
package com.cyvedex.util;

import com.cyvedex.exception.RestStatusException;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class RemoteIoTest {

    @Test
    void httpsGetReturnsTheBodyAndThrowsOnAFailedStatus() throws Exception {
        // Port 0 lets the operating system choose a free port, which is read back through
        // getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/get", exchange -> {
            byte[] body = ("{\"errcode\":0,\"type\":\"" + exchange.getRequestHeaders().getFirst("Content-Type") + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/broken", exchange -> {
            // A length of -1 sends no body. The client is expected to turn the 502 into a
            // RestStatusException carrying that code.
            exchange.sendResponseHeaders(502, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // A plain http address works too, and the query string still reaches the /user/get
            // context.
            assertEquals("{\"errcode\":0,\"type\":\"application/json\"}", HttpsUtil.httpsGet(base + "/user/get?userid=u1", "application/json"));
            RestStatusException e = assertThrows(RestStatusException.class, () -> HttpsUtil.httpsGet(base + "/broken", "application/json"));
            assertEquals(502, e.getCode());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    void unZipExtractsNestedEntries(@TempDir Path dir) throws Exception {
        File zip = dir.resolve("slides.zip").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry sits under a directory, so this checks that unZip creates the missing deck
            // folder.
            out.putNextEntry(new ZipEntry("deck/1.png"));
            out.write(new byte[]{1, 2, 3});
            out.closeEntry();
        }
        ZipUtil.unZip(zip, dir.resolve("out").toString());
        // The three bytes written must come back as a three-byte file.
        assertEquals(3, Files.size(dir.resolve("out/deck/1.png")));
    }
}
