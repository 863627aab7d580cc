package com.dorrevik.lib.net.toolbox.image;

import android.graphics.BitmapFactory;

/**
 * 图片采样
 */
public final class ImageSampler {

    private ImageSampler() {
    }

    /**
     * The largest power of two that keeps the decoded image at least reqWidth by reqHeight. A size
     * of 0 asks for no sampling.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
