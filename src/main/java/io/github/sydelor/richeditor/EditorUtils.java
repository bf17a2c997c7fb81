/*
 * Helpers for the rich editor: drawing a play icon over a video frame to make a cover, and
 * resolving a Uri to a local file path.
 */
package io.github.sydelor.richeditor;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 编辑器工具：视频封面合成、Uri 转文件路径
 */
public class EditorUtils {

    /**
     * 在视频帧中央叠加播放图标
     */
    public static Bitmap addPlayIcon(Bitmap frame, Bitmap icon) {
        if (frame == null) {
            return icon;
        }
        // A mutable ARGB_8888 copy lets the canvas draw on it and leaves the frame untouched.
        Bitmap cover = frame.copy(Bitmap.Config.ARGB_8888, true);
        if (icon != null) {
            Canvas canvas = new Canvas(cover);
            // Centers the icon: a 96x96 icon on a 640x360 frame is drawn at (272, 132).
            canvas.drawBitmap(icon, (cover.getWidth() - icon.getWidth()) / 2f, (cover.getHeight() - icon.getHeight()) / 2f, null);
        }
        return cover;
    }

    public static class PathUtils {
        /**
         * Uri 对应的本地文件路径（file 直接取路径，content 查询 DATA 列）
         */
        public static String getPath(Context context, Uri uri) {
            if (uri == null) {
                return null;
            }
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            }
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception ignored) {
            }
            // When the query yields no row or fails, a content Uri gives null and any other scheme
            // falls back to its raw path.
            return "content".equals(uri.getScheme()) ? null : uri.getPath();
        }
    }
}
