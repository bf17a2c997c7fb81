/*
 * Finds the app's folders for error logs, cache, databases, downloads, group downloads and images.
 * Each getter first asks for an app-specific external directory when shared storage is mounted or
 * built in. If that fails, it falls back to a named subfolder of internal storage and creates it
 * when it is missing; getCacheDir instead falls back to the internal cache directory itself. All
 * of them read AppApplication.instance, so it must be set before any getter is called.
 */
package cn.dorvebex.android.common.util;

import android.os.Environment;

import cn.dorvebex.android.AppApplication;

import java.io.File;

public class StorageDirs {

    /**
     * 获取错误信息目录
     */
    public static File getErrorDir() {
        File errorDir = null;
        try {
            // The external path is tried when the storage state is mounted or the storage is not
            // removable. Any exception from these checks is dropped, which leaves errorDir null so
            // that the internal fallback is used.
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                // getExternalFilesDir can return null when shared storage is not available, and
                // that also leads to the fallback below.
                errorDir = AppApplication.instance.getExternalFilesDir("error");
            }
        } catch (Exception e) {
        }

        if (null == errorDir) {
            errorDir = AppApplication.instance.getFilesDir();
            String path = errorDir.getPath() + File.separator + "error";
            errorDir = new File(path);
            // 如果文件夹不存在，则新建
            if (!errorDir.exists()) {
                // mkdir creates only one level, which is enough here because the files directory
                // it sits in already exists.
                errorDir.mkdir();
            }
        }

        return errorDir;
    }

    /**
     * 获取缓存目录
     */
    public static File getCacheDir() {
        File cacheDir = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                cacheDir = AppApplication.instance.getExternalCacheDir();
            }
        } catch (Exception e) {
        }

        if (null == cacheDir) {
            // The cache fallback is the internal cache directory itself, with no subfolder, unlike
            // the other getters.
            cacheDir = AppApplication.instance.getCacheDir();
        }

        return cacheDir;
    }

    /**
     * 获取database目录
     */
    public static File getDatabaseDir() {
        File databaseDir = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                // The external folder is named "database", the same as the internal fallback, so
                // the subfolder name is the same on either storage.
                databaseDir = AppApplication.instance.getExternalFilesDir("database");
            }
        } catch (Exception e) {
        }
        if (null == databaseDir) {
            databaseDir = AppApplication.instance.getFilesDir();
            String path = databaseDir.getPath() + File.separator + "database";
            databaseDir = new File(path);
            // 如果文件夹不存在，则新建
            if (!databaseDir.exists()) {
                databaseDir.mkdir();
            }
        }

        return databaseDir;
    }

    /**
     * 获取下载目录
     */
    public static File getDownloadDir() {
        File downloadDir = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                    downloadDir = AppApplication.instance.getExternalFilesDir("download");
            }
        } catch (Exception e) {
        }
        if (null == downloadDir) {
            downloadDir = AppApplication.instance.getFilesDir();
            String path = downloadDir.getPath() + File.separator + "download";
            downloadDir = new File(path);
            // 如果文件夹不存在，则新建
            if (!downloadDir.exists()) {
                downloadDir.mkdir();
            }
        }

        return downloadDir;
    }

    /**
     * 获取下载目录
     */
    public static File getDownloadGroupDir() {
        File downloadDir = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                downloadDir = AppApplication.instance.getExternalFilesDir("download_group");
            }
        } catch (Exception e) {
        }
        // Same fallback pattern, using <filesDir>/download_group.
        if (null == downloadDir) {
            downloadDir = AppApplication.instance.getFilesDir();
            String path = downloadDir.getPath() + File.separator + "download_group";
            downloadDir = new File(path);
            // 如果文件夹不存在，则新建
            if (!downloadDir.exists()) {
                downloadDir.mkdir();
            }
        }

        return downloadDir;
    }

    /**
     * 获取图片目录
     */
    public static File getImageDir() {
        File imageDir = null;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    || !Environment.isExternalStorageRemovable()) {
                // Images go under "image" on whichever storage is picked, so callers cannot assume
                // the folder is on external storage.
                imageDir = AppApplication.instance.getExternalFilesDir("image");
            }
        } catch (Exception e) {
        }
        if (null == imageDir) {
            imageDir = AppApplication.instance.getFilesDir();
            String path = imageDir.getPath() + File.separator + "image";
            imageDir = new File(path);
            // 如果文件夹不存在，则新建
            if (!imageDir.exists()) {
                imageDir.mkdir();
            }
        }

        return imageDir;
    }



}
