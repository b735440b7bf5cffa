package com.cyvedex.base.util;

import com.cyvedex.base.domain.Poster;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.List;

/**
 * Image helpers.
 */
public class ImageUtil {

    /**
     * Draws the image layers (type 1) onto a copy of the base image, in order: each scaled to its width and
     * height, at its x (or centred across the base when isHorizontalMiddle) and y, cut to a circle when isCircle.
     */
    public static BufferedImage posterCombine(BufferedImage base, List<Poster> layers) {
        BufferedImage result = new BufferedImage(base.getWidth(), base.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(base, 0, 0, null);
            for (Poster layer : layers) {
                if (layer.getType() != 1 || layer.getBufferImage() == null) {
                    continue;
                }
                int x = layer.isHorizontalMiddle() ? (base.getWidth() - layer.getWidth()) / 2 : layer.getX();
                Graphics2D lg = (Graphics2D) g.create();
                if (layer.isCircle()) {
                    lg.setClip(new Ellipse2D.Double(x, layer.getY(), layer.getWidth(), layer.getHeight()));
                }
                lg.drawImage(layer.getBufferImage(), x, layer.getY(), layer.getWidth(), layer.getHeight(), null);
                lg.dispose();
            }
        } finally {
            g.dispose();
        }
        return result;
    }
}
