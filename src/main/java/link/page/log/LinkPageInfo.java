/*
 * Formats error log text as "Error <code>: <msg>"; a null message becomes an empty string.
 */
package link.page.log;

/**
 * 链接拉起时的附带信息；错误日志的格式
 */
public class LinkPageInfo {

    /**
     * 错误日志文字：错误代码和提示，如 "Error -120: 打开失败"
     */
    public static String buildErrorMessage(int code, String msg) {
        return "Error " + code + ": " + (msg == null ? "" : msg);
    }
}
