/*
 * Loads the cached splash image into the ImageView without decoding more pixels than the view
 * needs. The view's measured size at run time is the sampling target. Any decoding error,
 * including running out of memory, leaves the view's image unchanged.
 */
package com.dorrevik.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dorrevik.lib.net.toolbox.image.ImageSampler;

import java.io.File;

final class SplashImageLoader implements Runnable {

    final SdkLoadActivity activity;
    final ImageView imageView;
    final File file;

    SplashImageLoader(SdkLoadActivity activity, ImageView imageView, File file) {
        this.activity = activity;
        this.imageView = imageView;
        this.file = file;
    }

    @Override
    public final void run() {
        Bitmap bp = null;

        int w = imageView.getMeasuredWidth();
        int h = imageView.getMeasuredHeight();
        try {
            //按控件尺寸采样加载图片
            BitmapFactory.Options option = new BitmapFactory.Options();
            // The first pass reads only the image bounds, which calculateInSampleSize compares
            // with the view size before the real decode.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), option);
            option.inSampleSize = ImageSampler.calculateInSampleSize(option, w, h);
            // With inDensity 320 the sampled bitmap is scaled to the screen: on a 480 dpi device,
            // a 540-pixel-wide sample comes out 810 pixels wide.
            option.inDensity = 320;
            option.inTargetDensity = activity.getResources().getDisplayMetrics().densityDpi;
            option.inJustDecodeBounds = false;
            bp = BitmapFactory.decodeFile(file.getAbsolutePath(), option);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (bp != null) {
            imageView.setImageBitmap(bp);
        }
    }
}
