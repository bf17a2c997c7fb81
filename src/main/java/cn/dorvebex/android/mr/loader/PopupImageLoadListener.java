/*
 * Image loading callback for PopupBoxTask that handles only completion, so a failed or cancelled
 * load leaves the popup root unchanged.
 */
package cn.dorvebex.android.mr.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class PopupImageLoadListener implements ImageLoadingListener {
    final PopupBoxTask owner;
    final ImageView imageView;
    PopupImageLoadListener(PopupBoxTask owner, ImageView imageView){
        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    /**
     * Fits the view to its minimum width while keeping the drawable's aspect ratio, then shows the
     * image and the popup root. For example, a minimum width of 600 and a 300 by 400 drawable give
     * 600 * 1.0 / 300 * 400 = 800, so the view is laid out at 600 by 800, aligned right. When the
     * widths already match, the existing layout params are kept. With no minimum width set, the
     * view gets 0 by 0.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        int imgWidth = imageView.getMinimumWidth();
        BitmapDrawable bitmapDrawable = new BitmapDrawable(owner.context.getResources(), loadedImage);
        int bitmapW = bitmapDrawable.getIntrinsicWidth();
        int bitmapH = bitmapDrawable.getIntrinsicHeight();
        if (bitmapW != imgWidth ) {
            int imgHeight = (int)(imgWidth * 1.0 / bitmapW * bitmapH);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imgWidth, imgHeight);
            layoutParams.gravity= Gravity.RIGHT;
            imageView.setLayoutParams(layoutParams);
        }
        imageView.setImageBitmap(loadedImage);
        owner.rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
