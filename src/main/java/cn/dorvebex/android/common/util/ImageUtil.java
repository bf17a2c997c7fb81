/*
 * Decodes image files at a reduced sample size, re-encodes them as JPEG into the app's cache
 * directory, and reads an image's dimensions from a content Uri without decoding its pixels.
 * decodeScaledBitmap and its aliases use sampleSize to pick a power-of-two reduction.
 * compressImage decodes through that path and then scales exactly, so that the longer side is at
 * most MAX_SIDE.
 */
package cn.dorvebex.android.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 图片：按显示大小解码，上传前压缩
 */
public class ImageUtil {

    /** 上传图片的最长边 */
    private static final int MAX_SIDE = 1280;

    /**
     * 解码图片，缩小到不小于 reqWidth x reqHeight 的最小采样（宽高为 0 时按原图）
     */
    public static Bitmap decodeScaledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
        // The same Options object is reused for the real decode, so inJustDecodeBounds must be
        // reset here or no bitmap would be returned.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        return decodeScaledBitmap(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        return decodeScaledBitmap(path, reqWidth, reqHeight);
    }

    /**
     * 压缩为 JPEG（最长边不超过 1280），存到缓存目录，返回新文件路径
     */
    public static String compressImage(Context context, String path, String fileName, int quality) throws Exception {
        // Sampling only keeps each side at or above 1280, so the bitmap can still be larger:
        // 5000x3000 is sampled by 2 to 2500x1500.
        Bitmap bitmap = decodeScaledBitmap(path, MAX_SIDE, MAX_SIDE);
        if (bitmap == null) {
            throw new Exception("图片无法读取");
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > MAX_SIDE) {
            // Both sides are scaled by the same ratio, so 2500x1500 becomes 1280x768; Math.max
            // keeps a very thin image at least 1 pixel wide and high.
            int w = Math.max(1, Math.round(bitmap.getWidth() * (float) MAX_SIDE / longest));
            int h = Math.max(1, Math.round(bitmap.getHeight() * (float) MAX_SIDE / longest));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            // createScaledBitmap returns the source itself when the size is unchanged, so the
            // source is recycled only when a new bitmap was made.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        // The internal cache is used when there is no external cache directory; an existing file
        // with the same name is overwritten.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File out = new File(dir, fileName);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
        } finally {
            // The bitmap is recycled even if writing fails, and the stream's exception still
            // reaches the caller.
            bitmap.recycle();
        }
        return out.getAbsolutePath();
    }

    public static String compressToFile(Context context, String path, String fileName, int quality) throws Exception {
        return compressImage(context, path, fileName, quality);
    }

    /**
     * 图片宽高 {宽, 高}，读不到时为 {0, 0}
     */
    public static int[] getImageSize(Context context, Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return new int[]{0, 0};
        }
        // Any negative bound is clamped to 0, so callers never see a negative size.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * Returns the largest power of two that keeps both decoded sides at or above the requested
     * ones. For 4000x3000 with a 1000x1000 request, size 2 gives 2000x1500, which passes; size 4
     * would give 1000x750, which fails on height; so the result is 2.
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int size = 1;
        // A zero or negative requested size means no downscaling.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return size;
        }
        while (width / (size * 2) >= reqWidth && height / (size * 2) >= reqHeight) {
            size *= 2;
        }
        return size;
    }
}
