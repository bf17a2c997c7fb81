package cn.dorvebex.android.common.util;

import java.util.Locale;

/**
 * 文件类型（按扩展名）
 */
public class FileTypeUtils {

    /**
     * 扩展名（不含点）对应的类型："photo"、"video"、"pdf" 或 "file"
     */
    public static String getFileType(String extName) {
        String ext = extName == null ? "" : extName.toLowerCase(Locale.ROOT);
        switch (ext) {
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
            case "webp":
                return "photo";
            case "mp4":
            case "3gp":
                return "video";
            case "pdf":
                return "pdf";
            default:
                return "file";
        }
    }
}
