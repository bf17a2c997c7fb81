/*
 * Static helpers that write Android info-level logs through two channels, each with its own flag.
 * The public channel defaults to the tag "LinkedME_LinkPage" and is gated by logEnabled. The
 * internal channel defaults to "LinkedME_LinkPage_Inner" and is gated by innerLogEnabled. Each
 * public method picks a channel and a tag, and logAll writes to both.
 */
package link.page.log;

import android.text.TextUtils;
import android.util.Log;

public class LinkLog {

    /**
     * 是否启用日志输出
     */
    private static boolean logEnabled = false;
    /**
     * 是否启用内部日志输出
     */
    private static boolean innerLogEnabled = false;

    /**
     * 错误代码相关的日志
     *
     * @param code 错误代码
     * @param msg  提示信息
     * @param e    外在异常
     */
    public static void logErrorCode(int code, String msg, Throwable e) {
        // The message is built before logWithTag checks logEnabled, so this formatting runs even
        // when output is off.
        String errorMessage = LinkPageInfo.buildErrorMessage(code, msg);
        logWithTag("LinkedME_LinkPage", errorMessage, e);
    }

    public static void logInner(String msg) {
        logInnerMessage("LinkedME_LinkPage_Inner", msg, null);
    }

    /**
     * Both channels get the same tag; an empty tag falls back to each channel's own default.
     */
    public static void logAll(String tag, String msg, Throwable e) {
        logInnerMessage(tag, msg, e);
        logWithTag(tag, msg, e);
    }

    public static void logInnerException(Throwable e) {
        logInnerMessage("LinkedME_LinkPage_Inner", "", e);
    }

    /**
     * @return true:日志输出
     * false:不打印日志
     */
    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void logMessage(String msg) {
        logWithTag("LinkedME_LinkPage", msg, null);
    }

    /**
     * 外部异常的详细日志
     */
    public static void logException(Throwable e) {
        logErrorCode(-120, "", e);
    }

    @SuppressWarnings("SameParameterValue")
    private static void logInnerMessage(String tag, String msg, Throwable e) {
        // An empty or null tag is replaced, so Log.i always gets a non-empty tag.
        if (TextUtils.isEmpty(tag)) {
            tag = "LinkedME_LinkPage_Inner";
        }
        if (innerLogEnabled) {
            Log.i(tag, msg, e);
        }
    }

    /**
     * 在指定 tag下打印 log
     *
     * @param tag  log 的 tag
     * @param msg  log 内容
     * @param e    异常
     */

    @SuppressWarnings("SameParameterValue")
    private static void logWithTag(String tag, String msg, Throwable e) {
        if (TextUtils.isEmpty(tag)) {
            tag = "LinkedME_LinkPage";
        }
        if (logEnabled) {
            Log.i(tag, msg, e);
        }
    }


}
