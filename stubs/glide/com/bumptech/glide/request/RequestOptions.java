// Stand-in for the Glide image loader (com.bumptech.glide): only what this app calls.
package com.bumptech.glide.request;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import com.bumptech.glide.load.Transformation;
import java.util.ArrayList;
import java.util.List;

/**
 * Placeholder, error image and bitmap transformations of a request. Nothing is cached here, so
 * skipMemoryCache has no effect.
 */
public class RequestOptions {
    public int placeholderId;
    public int errorId;
    private final List<Transformation<Bitmap>> transformations = new ArrayList<>();

    public static RequestOptions bitmapTransform(Transformation<Bitmap> transformation) {
        return new RequestOptions().transform(transformation);
    }

    public RequestOptions transform(Transformation<Bitmap> transformation) {
        transformations.add(transformation);
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    public RequestOptions error(int resourceId) {
        errorId = resourceId;
        return this;
    }

    public RequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return this;
    }

    public RequestOptions circleCrop() {
        return transform(RequestOptions::circle);
    }

    public boolean transforms() {
        return !transformations.isEmpty();
    }

    public Bitmap transform(Bitmap bitmap) {
        for (Transformation<Bitmap> t : transformations) {
            bitmap = t.transform(bitmap);
        }
        return bitmap;
    }

    /** The largest centred circle of the bitmap, transparent outside. */
    public static Bitmap circle(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        android.graphics.Matrix shift = new android.graphics.Matrix();
        shift.setTranslate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f);
        shader.setLocalMatrix(shift);
        paint.setShader(shader);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
