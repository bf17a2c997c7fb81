/*
 * Resolves a picked image Uri to a local file path: a file Uri gives its path directly, and any
 * other Uri is queried for the media DATA column.
 */
package io.github.sydelor.richeditor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 选取的图片 Uri 转为本地文件路径
 */
public class ImagePathUtils {

    /** file:// 直接取路径；content:// 读媒体库的 DATA 列；取不到时返回 null */
    public static String getImagePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                // A provider without the DATA column gives index -1, which maps to null instead of
                // a read error.
                return index < 0 ? null : cursor.getString(index);
            }
        } catch (Exception e) {
            // A failed query is logged, and the method returns null.
            e.printStackTrace();
        }
        return null;
    }
}
