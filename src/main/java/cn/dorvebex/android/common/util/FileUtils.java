/*
 * Static helpers for files on local storage: emptying directories, measuring and formatting sizes,
 * counting and listing files by suffix, mapping extensions to a media category or a viewer MIME
 * type, turning file and content URIs into paths, and writing a bitmap as JPEG. Size lookups run
 * from getFileSize into getDirectorySize or getFileLength, and getFileList uses formatFileSize to
 * fill each CourseItem. The only shared state is the extension map, filled once in the static
 * block and read by getFileType. Several methods answer a failure with a fallback value such as 0,
 * null or "" instead of throwing.
 */
package cn.dorvebex.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import cn.dorvebex.android.course.model.CourseItem;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class FileUtils {
    /**
     * Keys are lower-case extensions without the dot, and values are audio, video or photo. The
     * key "null" holds the default that getFileType returns for a null extension. Note that 3gpp
     * counts as audio while 3gp counts as video.
     */
    private static HashMap<String, String> fileTypes = new HashMap<String, String>();

    static {
        // audio
        fileTypes.put("mp3", "audio");
        fileTypes.put("mid", "audio");
        fileTypes.put("midi", "audio");
        fileTypes.put("asf", "audio");
        fileTypes.put("wm", "audio");
        fileTypes.put("wma", "audio");
        fileTypes.put("wmd", "audio");
        fileTypes.put("amr", "audio");
        fileTypes.put("wav", "audio");
        fileTypes.put("3gpp", "audio");
        fileTypes.put("mod", "audio");
        fileTypes.put("mpc", "audio");
        // video
        fileTypes.put("fla", "video");
        fileTypes.put("flv", "video");
        fileTypes.put("wmv", "video");
        fileTypes.put("avi", "video");
        fileTypes.put("rm", "video");
        fileTypes.put("rmvb", "video");
        fileTypes.put("3gp", "video");
        fileTypes.put("mp4", "video");
        fileTypes.put("mov", "video");
        fileTypes.put("swf", "video");
        fileTypes.put("null", "video");
        // image
        fileTypes.put("jpg", "photo");
        fileTypes.put("jpeg", "photo");
        fileTypes.put("png", "photo");
        fileTypes.put("bmp", "photo");
        fileTypes.put("gif", "photo");
    }

    /**
     * 删除目录下所有文件
     */
    public static void deleteFiles(File file) throws IOException {
        // Empties a directory tree but keeps the directory itself; a null, missing or
        // non-directory argument does nothing.
        if (file == null) {
            return;
        }
        if (file.exists() && file.isDirectory()) {
            // 当文件存在 且是一个目录的时候 才会执行删除操作！
            // file.listFiles()返回是该目录下所有文件的File对象组成的数组
            if (file.listFiles().length > 0) {
                for (File f : file.listFiles()) {
                    // 如果是目录 递归执行
                    if (f.isDirectory()) {
                        // Subdirectories are emptied before f.delete(), because File.delete fails
                        // on a non-empty directory.
                        deleteFiles(f);
                    }
                    f.delete();// 删除文件
                }
            }
        }
    }

    /**
     * 获取文件扩展名
     */
    public static String getFileExtension(String filename) {
        // Returns the text after the last dot, so a.b.mp3 gives mp3. With no dot, lastIndexOf is
        // -1 and the start becomes 0, so readme comes back whole.
        if (TextUtils.isEmpty(filename)) {
            return "";
        } else {
            return filename.substring(filename.lastIndexOf('.') + 1);
        }
    }

    /**
     * 获取文件大小
     */
    private static long getFileLength(File file) throws Exception {
        // A missing file counts as 0 instead of failing.
        long size = 0;
        if (file.exists()) {
            size = file.length();
        }
        return size;
    }

    /**
     * 获取文件夹大小
     */
    private static long getDirectorySize(File dir) throws Exception {
        // Sums regular file lengths recursively; directory entries add nothing themselves. Any
        // exception here propagates to getFileSize.
        long size = 0;
        File[] fileList = dir.listFiles();
        for (int i = 0; i < fileList.length; i++) {
            if (fileList[i].isDirectory()) {
                size = size + getDirectorySize(fileList[i]);
            } else {
                size = size + getFileLength(fileList[i]);
            }
        }
        return size;
    }

    /**
     * 获取文件或夹大小
     */
    public static long getFileSize(File file) {
        // Any exception during the walk, including a directory that cannot be listed, is logged
        // and yields 0, discarding whatever had been summed so far.
        long fileSize = 0;
        try {
            if (file.isDirectory()) {
                fileSize = getDirectorySize(file);
            } else {
                fileSize = getFileLength(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小", "获取失败!");
        }
        return fileSize;
    }


    /**
     * 创建打开文件的Intent，进行打开
     */
    public static Intent createOpenFileIntent(String filePath) {
        // Returns null for an empty path or a file that doesn't exist. Otherwise it returns an
        // ACTION_VIEW intent whose type is chosen by the suffix of the lower-cased name, so
        // report.PDF gives application/pdf. Any other extension gets an intent with no data or
        // type set.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        Intent intent = null;
        if (file.exists()) {
            String fileName = filePath.substring(filePath
                    .lastIndexOf("/") + 1);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(file);
            String fileType;
            fileType = fileName.toLowerCase(Locale.getDefault());
            if (fileType.endsWith(".pdf")) {
                intent.setDataAndType(uri, "application/pdf");
            } else if (fileType.endsWith(".txt")) {
                intent.setDataAndType(uri, "text/plain");
            } else if (fileType.endsWith(".doc") || fileType.endsWith(".docx")) {
                intent.setDataAndType(uri, "application/msword");
            } else if (fileType.endsWith(".xls") || fileType.endsWith(".xlsx")) {
                intent.setDataAndType(uri, "application/vnd.ms-excel");
            } else if (fileType.endsWith(".ppt") || fileType.endsWith(".pptx")) {
                intent.setDataAndType(uri,
                        "application/vnd.ms-powerpoint");
            }
        }
        return intent;
    }

    /**
     * 根据文件路径获取生成临时文件名称
     */
    public static String getTempFileName(String url) {
        // An empty url yields null instead of a name, so callers must check the result before
        // building a File from it.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        return Md5Util.md5Hex(url).toLowerCase(Locale.getDefault()) + ".tmp";
    }

    public static String getFileType(String extension) {
        // Starts from the "null" entry (video) as the default, but a non-null extension replaces
        // it with the map lookup. So MP3 gives audio, a null extension gives video, and pdf gives
        // null because it has no entry.
        String type = fileTypes.get("null");

        if (extension != null) {
            type = fileTypes.get(extension.toLowerCase(java.util.Locale.CHINA));
        }

        return type;
    }


    /**
     * 遍历文件夹下指定的后缀文件个数
     *
     * @param path   - 遍历的文件夹
     * @param suffix - 文件夹下文件的后缀
     */
    public static int countFiles(String path, String suffix) {
        // Counts regular files recursively. An empty suffix counts every file, and matching
        // ignores case, so .MP3 matches song.mp3. A missing path, or one that listFiles cannot
        // read (such as a plain file), gives 0.
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        File[] tempList = file.listFiles();
        if (tempList == null) {
            return 0;
        }


        int count = 0;
        for (File child : tempList) {
            if (child.isFile()) {
                String fileName = child.getName();
                if (TextUtils.isEmpty(suffix) || fileName.toLowerCase().endsWith(suffix.toLowerCase())) {
                    count++;
                }
            } else if (child.isDirectory()) { // 如果是文件夹，递归下一层文件夹
                count += countFiles(child.getAbsolutePath(), suffix);
            }
        }
        return count;
    }

    /**
     * 根据文件的uri获取文件的绝对路径
     */
    public static String getPathFromUri(Uri uri) {
        String path = null;
        String fullPath = Uri.decode(uri.toString());
        String sdcard = "file:///sdcard" + File.separator;
        String mntSdcard = "file:///mnt/sdcard" + File.separator;
        if (fullPath.startsWith(sdcard)) {
            path = Environment.getExternalStorageDirectory().getPath() + File.separator + fullPath.substring(sdcard.length());
        } else if (fullPath.startsWith(mntSdcard)) {
            path = Environment.getExternalStorageDirectory().getPath() + File.separator + fullPath.substring(mntSdcard.length());
        } else if (fullPath.startsWith("file://")) {
            String storagePath = Environment.getExternalStorageDirectory().getPath();
            int position = fullPath.indexOf(storagePath);
            if (position > 0) {
                // Skips the storage path plus the one separator after it, then joins the remainder
                // back on with File.separator.
                path = storagePath + File.separator + fullPath.substring((position + storagePath.length()) + 1);
            }
        }
        return path;
    }

    /**
     * 使用ContentProvider获取uri对应文件的路径
     *
     * @param context 上下文
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        // Asks the content resolver for the DATA column and returns "" when the query gives no
        // cursor or no rows. getColumnIndexOrThrow throws if the column is absent, and the finally
        // block still closes the cursor.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, projection, null,
                null, null);
        if (null != cursor) {
            try {
                int nColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    return cursor.getString(nColumnIndex);
                }
            } finally {
                cursor.close();
            }
        }
        return "";
    }


    /**
     * 转换文件大小,指定转换的类型
     */
    public static String formatFileSize(long fileS) {
        // Steps in powers of 1024 and truncates to two decimals instead of rounding. For example,
        // 1536 gives 1.5f, whose text "1.5" is padded to "1.5000" and cut at the dot's index plus
        // 3 to give "1.50KB"; 1023 gives "1023B". The "000" padding makes sure two digits exist
        // after the dot.
        String fileSizeString = "";
        if (fileS >= 1024 * 1024 * 1024) {
            float value = fileS / (1024f * 1024f * 1024f);
            int afterDotCount = String.valueOf(value).indexOf(".");
            fileSizeString = String.valueOf(value) + "000";
            fileSizeString = fileSizeString.substring(0, afterDotCount + 3) + "GB";
        } else if (fileS >= 1024 * 1024) {
            float value = fileS / (1024f * 1024f);
            int afterDotCount = String.valueOf(value).indexOf(".");
            fileSizeString = String.valueOf(value) + "000";
            fileSizeString = fileSizeString.substring(0, afterDotCount + 3) + "MB";
        } else if (fileS >= 1024) {
            float value = fileS / 1024f;
            int afterDotCount = String.valueOf(value).indexOf(".");
            fileSizeString = String.valueOf(value) + "000";
            fileSizeString = fileSizeString.substring(0, afterDotCount + 3) + "KB";
        } else {
            fileSizeString = fileS + "B";
        }
        return fileSizeString;
    }

    /**
     * 遍历文件夹下所有文件
     *
     * @param path   - 遍历的文件夹
     * @param suffix - 文件夹下文件的后缀
     */
    public static ArrayList<CourseItem> getFileList(String path, String suffix) {
        // Works like countFiles but collects CourseItem entries, and returns null instead of 0 for
        // a missing or unlistable path. Subdirectory results are appended in listFiles order.
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        File[] tempList = file.listFiles();
        if (tempList == null) {
            return null;
        }
        ArrayList<CourseItem> files = new ArrayList<>();

        for (File child : tempList) {
            if (child.isFile()) {
                String fileName = child.getName();
                if (TextUtils.isEmpty(suffix) || fileName.toLowerCase().endsWith(suffix.toLowerCase())) {
                    CourseItem item = new CourseItem();
                    // CourseItem fields are reused here: title is the file name and url is the
                    // directory being scanned, which for nested files is the subdirectory's
                    // absolute path. image is the file's absolute path, itemId the formatted size,
                    // sortTime the last-modified milliseconds and summary that time as yyyy-MM-dd.
                    item.title = fileName;
                    item.url = path;
                    item.image = child.getAbsolutePath();
                    item.itemId = formatFileSize(child.length());
                    item.sortTime = child.lastModified();
                    item.summary = DateUtil2.format2(new Date(child.lastModified()), "yyyy-MM-dd");
                    files.add(item);
                }
            } else if (child.isDirectory()) { // 如果是文件夹，递归下一层文件夹
                ArrayList<CourseItem> subFiles = getFileList(child.getAbsolutePath(), suffix);
                if (subFiles != null) {
                    files.addAll(subFiles);
                }
            }
        }
        return files;
    }

    /**
     * 把图片写到本地
     *
     * @param bitmap   图片
     * @param fileName 图片名称
     * @param path     存储路径
     */
    public static File saveBitmap(Bitmap bitmap, String fileName, String path) {
        // Creates any missing directories and the file, then writes the bitmap as JPEG at quality
        // 100 and closes the stream in finally. An IOException is printed and the File is still
        // returned, so a non-null result does not prove the write succeeded.
        File file = null;
        try {
            File dirFile = new File(path);
            if (!dirFile.exists()) {
                dirFile.mkdirs();//如果文件夹不存在，则创建文件夹
            }
            file = new File(path, fileName);
            if (!file.exists()) {
                file.createNewFile();//如果文件不存在，则创建文件
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
