/*
 * Places the splash image below the LinearLayout once that layout has a height. On the first
 * global layout it copies the layout's height into the image's top margin. It then unregisters
 * itself, so later layouts leave the margin alone.
 */
package com.dorrevik.activity;

import android.os.Build;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final LinearLayout layout;
    final ImageView imageView;
    final SdkLoadActivity activity;

    LayoutListener(SdkLoadActivity activity, LinearLayout layout, ImageView imageView) {
        this.activity = activity;
        this.layout = layout;
        this.imageView = imageView;
    }

    @Override
    public final void onGlobalLayout() {
        int height = layout.getHeight();
        // The cast requires the image to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams instructionLp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        instructionLp.topMargin = height;
        imageView.setLayoutParams(instructionLp);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
