package com.cyvedex.base.domain;

import lombok.Getter;
import lombok.Setter;

import java.awt.image.BufferedImage;

/**
 * One layer drawn on a poster by ImageUtil.posterCombine: an image (type 1) of the given size at
 * (x, y), centred across the poster when isHorizontalMiddle, cut to a circle when isCircle.
 */
@Getter
@Setter
public class Poster {
    private int type;
    private boolean isCircle;
    private int width;
    private int height;
    private boolean isHorizontalMiddle;
    private int x;
    private int y;
    private BufferedImage bufferImage;

    public void setIsCircle(boolean isCircle) {
        this.isCircle = isCircle;
    }

    public void setIsHorizontalMiddle(boolean isHorizontalMiddle) {
        this.isHorizontalMiddle = isHorizontalMiddle;
    }
}
