/*
 * Lists the regular files in a directory as DownloadFile items, each with a formatted size and a
 * modified time, optionally filtered by name ending. getOpenIntent builds an Intent that opens one
 * of them by path.
 */
package cn.dorvebex.android.common.util;

import android.content.Intent;
import android.text.TextUtils;

import cn.dorvebex.android.model.DownloadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 下载目录中的文件
 */
public class FileSizeUtil {

    /**
     * 列出目录下的文件（suffix 为空时不过滤）；目录不存在或无法读取时返回 null
     */
    public static ArrayList<DownloadFile> listDownloadFiles(String dir, String suffix) {
        // listFiles gives null when the path is not a readable directory; that null is returned as
        // is, not turned into an empty list.
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<DownloadFile> list = new ArrayList<>();
        for (File file : files) {
            // Subdirectories are skipped, and the ending is compared in lower case, so
            // "report.PDF" matches the suffix ".pdf".
            if (file.isFile() && (TextUtils.isEmpty(suffix) || file.getName().toLowerCase(Locale.getDefault()).endsWith(suffix.toLowerCase(Locale.getDefault())))) {
                DownloadFile item = new DownloadFile();
                item.name = file.getName();
                item.dir = dir;
                item.path = file.getAbsolutePath();
                item.size = FileUtils.formatFileSize(file.length());
                item.lastModified = file.lastModified();
                list.add(item);
            }
        }
        return list;
    }

    public static Intent getOpenIntent(String path) {
        return FileUtils.createOpenFileIntent(path);
    }
}
