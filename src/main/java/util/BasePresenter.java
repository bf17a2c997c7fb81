package util;

import java.io.File;

/**
 * File helpers of the reader's storage.
 */
public class BasePresenter {
    /**
     * Bytes of all files under dir (0 when it does not exist).
     */
    public static long getDirSize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files == null) return dir.isFile() ? dir.length() : 0;
        for (File file : files) size += file.isDirectory() ? getDirSize(file) : file.length();
        return size;
    }

    /**
     * Deletes what is under path, and path itself when deleteSelf.
     */
    public static void deleteDir(String path, boolean deleteSelf) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) deleteDir(file.getAbsolutePath(), true);
                else file.delete();
            }
        }
        if (deleteSelf) dir.delete();
    }
}
