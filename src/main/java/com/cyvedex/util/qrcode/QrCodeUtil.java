/*
 * Encodes text as a QR code with ZXing and renders the resulting bit matrix as a black-and-white
 * BufferedImage. ZXing's encoding errors and argument errors both become a WegoException.
 */
package com.cyvedex.util.qrcode;

import com.cyvedex.exception.WegoException;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.util.EnumMap;
import java.util.Map;

public class QrCodeUtil {

    /** A black-on-white QR code image of the content (UTF-8), width x height pixels. */
    public static BufferedImage generateQrCodeBufferedImage(String content, int width, int height) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 keeps non-ASCII text such as Chinese intact when scanned. MARGIN 1 keeps a quiet
        // zone of one module, narrower than ZXing's default.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            return MatrixToImageWriter.toBufferedImage(matrix);
        } catch (WriterException | IllegalArgumentException e) {
            throw new WegoException("二维码生成失败：" + e.getMessage());
        }
    }
}
