/*
 * Round-trips a QR code by generating an image for a URL that contains Chinese text, then decoding
 * it with the ZXing reader and comparing the result to the input.
 */
package com.cyvedex.util.qrcode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class QrCodeUtilTest {

    @Test
    void generatedImageDecodesToTheContent() throws Exception {
        String content = "https://example.com/scrm/名片?id=42";
        BufferedImage image = QrCodeUtil.generateQrCodeBufferedImage(content, 400, 400);
        // The image has the requested width of 400 pixels.
        assertEquals(400, image.getWidth());
        // The UTF-8 hint makes the reader treat the payload bytes as UTF-8, so the Chinese part
        // matches only if the generator encoded it the same way.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(image))),
                Map.of(DecodeHintType.CHARACTER_SET, "UTF-8")).getText();
        assertEquals(content, decoded);
    }
}
