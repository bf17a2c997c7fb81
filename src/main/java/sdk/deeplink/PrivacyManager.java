/*
 * Keeps one process-wide consent flag in memory and mirrors it to appPrefs under KEY_AGREED.
 * setPrivacyAgreed writes both copies, and refreshState reloads the saved value, reading false
 * when none was saved.
 */
package sdk.deeplink;

import cn.dorvebex.android.common.util.PrefsHolder;

/**
 * 深度链接（分享链接拉起应用）的隐私授权状态：用户同意隐私政策后才处理链接参数
 */
public class PrivacyManager {

    private static final String KEY_AGREED = "deeplink_privacy_agreed";
    private static final PrivacyManager instance = new PrivacyManager();

    private boolean privacyAgreed;

    public static PrivacyManager getInstance() {
        return instance;
    }

    public void setPrivacyAgreed(boolean agreed) {
        privacyAgreed = agreed;
        // Without appPrefs, only the in-memory flag changes, so the choice does not survive a
        // restart.
        if (PrefsHolder.appPrefs != null) {
            PrefsHolder.appPrefs.edit().putBoolean(KEY_AGREED, agreed).apply();
        }
    }

    /** 从保存的设置重新读取授权状态（应用被链接拉起后调用） */
    public void refreshState() {
        if (PrefsHolder.appPrefs != null) {
            privacyAgreed = PrefsHolder.appPrefs.getBoolean(KEY_AGREED, false);
        }
    }
}
