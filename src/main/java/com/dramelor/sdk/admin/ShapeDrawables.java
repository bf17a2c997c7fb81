package com.dramelor.sdk.admin;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.InputFilter;
import android.text.Spanned;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * Helpers of the reader: rounded backgrounds, input filters, a background thread and the
 * folders it keeps its files in. Files live under the external storage folder "dramelor", the
 * downloaded contents of each user under its own sub-folder.
 */
public class ShapeDrawables {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static final Pattern SPECIAL_CHARS = Pattern.compile("[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？\\\\]");

    /**
     * Drops spaces as they are typed.
     */
    public static final InputFilter noSpaceFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String s = source.subSequence(start, end).toString();
            return s.contains(" ") ? s.replace(" ", "") : null;
        }
    };

    /**
     * Drops punctuation and symbols as they are typed.
     */
    public static final InputFilter specialCharFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String s = source.subSequence(start, end).toString();
            String kept = SPECIAL_CHARS.matcher(s).replaceAll("");
            return kept.equals(s) ? null : kept;
        }
    };

    /**
     * Drops emoji (characters outside the basic plane and the symbol blocks) as they are typed.
     */
    public static final InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (!Character.isSurrogate(c) && !(c >= 0x2600 && c <= 0x27BF)) {
                    kept.append(c);
                }
            }
            return kept.length() == end - start ? null : kept.toString();
        }
    };

    public static void runInBackground(Runnable runnable) {
        executor.execute(runnable);
    }

    public static void runAsync(Runnable runnable) {
        runInBackground(runnable);
    }

    /**
     * A rounded rectangle of the given corner radius (px): filled with color when fill is true,
     * and outlined with color when strokeWidth (px) is above 0.
     */
    public static GradientDrawable createRoundDrawable(float radius, int color, boolean fill, int strokeWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        if (fill) {
            drawable.setColor(color);
        }
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, color);
        }
        return drawable;
    }

    public static GradientDrawable createDrawable(float radius, int color, boolean fill, int strokeWidth) {
        return createRoundDrawable(radius, color, fill, strokeWidth);
    }

    public static GradientDrawable createBackground(float radius, int color, boolean fill, int strokeWidth) {
        return createRoundDrawable(radius, color, fill, strokeWidth);
    }

    public static GradientDrawable createShapeDrawable(float radius, int color, boolean fill, int strokeWidth) {
        return createRoundDrawable(radius, color, fill, strokeWidth);
    }

    public static GradientDrawable roundRect(float radius, int color, boolean fill, int strokeWidth) {
        return createRoundDrawable(radius, color, fill, strokeWidth);
    }

    /**
     * Whether an installed app opens the reader's clubmemberservice:// article links.
     */
    public static boolean isAppInstalled() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("clubmemberservice://puchreadviewcontroller"));
        return intent.resolveActivity(DramelorManager.getContext().getPackageManager()) != null;
    }

    public static boolean isSdcardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean hasStoragePermission() {
        return DramelorManager.getContext().checkCallingOrSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPhoneStatePermission() {
        return DramelorManager.getContext().checkCallingOrSelfPermission(
                Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shared files of the reader (style sheets and scripts).
     */
    public static String getDataDir() {
        return DramelorManager.getContext().getFilesDir().getAbsolutePath() + "/dramelor";
    }

    public static String getCssDir() {
        return getDataDir();
    }

    /**
     * Downloaded contents of the current user.
     */
    public static String getCacheRoot() {
        return getDataDir() + "/" + DramelorSDK.getUserId();
    }

    public static String getContentDir(String id) {
        return getCacheRoot() + "/content/" + id;
    }

    public static String getWebDir(String id) {
        return getCacheRoot() + "/web/" + id;
    }

    /**
     * Images of a content are saved with its files.
     */
    public static String getSavePath(String id) {
        return getContentDir(id);
    }

    /**
     * The app's credentials, sent as the CloudAuth header to hosts other than the search service.
     */
    public static String getCloudAuth() {
        return DramelorManager.getAppid() + ":" + DramelorManager.getAppkey();
    }
}
