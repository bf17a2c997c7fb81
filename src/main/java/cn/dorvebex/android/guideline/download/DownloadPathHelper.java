/*
 * Gives the download directory as a String, for building local file paths.
 */
package cn.dorvebex.android.guideline.download;

import cn.dorvebex.android.common.util.StorageDirs;

public class DownloadPathHelper {
   public static String getDownloadDir() {
      return "" + StorageDirs.getDownloadDir();
   }
}
