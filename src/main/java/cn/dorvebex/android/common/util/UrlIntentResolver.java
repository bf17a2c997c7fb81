/*
 * Turns a link, plus optional open and web types, into an Intent, or into null when nothing can
 * open it. resolveUrlIntent checks in order for a mini program launch, the system browser, a
 * native page mapped by IntentUtil, and then an in-app web page. openUrl and the banner helper
 * call it with defaults. The class also builds the certification entry and pulls a meeting id from
 * link text.
 */
package cn.dorvebex.android.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import cn.dorvebex.android.activity.ViewWebActivity;
import cn.dorvebex.android.learning.model.ArticleItem;
import cn.dorvebex.android.model.UserInfo;

import com.chenenyu.router.Router;
import com.quick.core.util.jsbridge.IntentUtil;
import com.quick.jsbridge.bean.QuickBean;
import com.quick.jsbridge.view.QuickWebLoader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 链接跳转：把一个链接解析成打开的页面（原生页面、小程序、浏览器或应用内网页）
 */
public class UrlIntentResolver {

    // 手机站内容页，group(2) 为 id
    public static final Pattern mobileNewsPattern = Pattern.compile("^(http|https)://m\\.[^/]+/cms/news/(\\d+)");
    public static final Pattern mobileResearchPattern = Pattern.compile("^(http|https)://m\\.[^/]+/cms/research/(\\d+)");
    public static final Pattern mobileClassicalPattern = Pattern.compile("^(http|https)://m\\.[^/]+/cms/classical/(\\d+)");
    public static final Pattern mobileGroupTopicPattern = Pattern.compile("^(http|https)://m\\.[^/]+/group/topic/(\\d+)");

    // 会议详情链接中的id：/detail/12.html、?id=12、/12
    private static final Pattern[] meetingIdPatterns = {Pattern.compile("/(\\d+)\\.html"),
            Pattern.compile("[?&](?:id|meeting_id|meetingid)=(\\d+)"), Pattern.compile("/(\\d+)/?(?:[?#]|$)")};

    /**
     * 按链接打开页面，网页在 ViewWebActivity 中打开
     */
    public static Intent openUrl(Context context, String url, String from) {
        // With openType and webType null, the link can be opened only by the native-page mapping
        // or by ViewWebActivity.
        return resolveUrlIntent(context, null, null, url, null, from);
    }

    /**
     * @param openType    miniprogram：拉起小程序；browser：系统浏览器；其他按链接解析
     * @param webType     quick：网页用 QuickWebLoader 打开，否则用 ViewWebActivity
     * @param miniProgram 小程序原始id
     * @param from        来源，认证页统计用
     * @return 无法打开时返回 null
     */
    public static Intent resolveUrlIntent(Context context, String openType, String webType, String url,
                                          String miniProgram, String from) {
        // This runs before the empty-url test, so a mini program opens even with no url; its path
        // is then an empty string.
        if ("miniprogram".equals(openType) && !TextUtils.isEmpty(miniProgram)) {
            return Router.build("open_miniprogram").with("userName", miniProgram)
                    .with("path", url == null ? "" : url).getIntent(context);
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Trimming comes after the emptiness test, so surrounding spaces never reach the checks
        // below.
        url = url.trim();
        if ("browser".equals(openType)) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // A native page mapped by IntentUtil wins over any web view. If none matches and the link
        // is not http or https, null goes back to the caller.
        Intent intent = IntentUtil.getIntent4Url(context, url, from);
        if (intent != null || !URLUtil.isNetworkUrl(url)) {
            return intent;
        }
        if ("quick".equals(webType)) {
            intent = new Intent(context, QuickWebLoader.class);
            intent.putExtra("bean", new QuickBean(url));
            intent.putExtra("from", from);
            // In the quick case, from is stored under both "from" and "certify_from_spread".
            intent.putExtra("certify_from_spread", from);
        } else {
            intent = new Intent(context, ViewWebActivity.class);
            intent.putExtra("url", url);
        }
        return intent;
    }

    /**
     * 认证入口：用户有认证链接时打开该网页，否则打开认证页
     */
    public static Intent buildUserCertifyIntent(Context context, UserInfo user, String from) {
        // A non-empty certifyUrl on the user takes precedence. A null user or a missing URL falls
        // through to the routed certification page, where a null from is sent as an empty string.
        if (user != null && !TextUtils.isEmpty(user.certifyUrl)) {
            Intent intent = new Intent(context, QuickWebLoader.class);
            intent.putExtra("bean", new QuickBean(user.certifyUrl));
            intent.putExtra("certify_from_spread", from);
            return intent;
        }
        return Router.build("user_certify").with("certify_from_spread", from == null ? "" : from).getIntent(context);
    }

    /**
     * 链接对应原生页面（含认证页）时返回其 Intent，否则返回 null
     */
    public static Intent buildUserCertifyIntent(Context context, String url, String from) {
        // Only the IntentUtil mapping is tried here, with none of the web fallbacks of
        // resolveUrlIntent.
        return IntentUtil.getIntent4Url(context, url, from);
    }

    /**
     * 轮播图点击
     */
    public static Intent buildBannerIntent(Context context, ArticleItem banner) {
        Intent intent = openUrl(context, banner.url, "banner");
        // The title is added only when an Intent came back and the banner has a non-empty title.
        if (intent != null && !TextUtils.isEmpty(banner.title)) {
            intent.putExtra("title", banner.title);
        }
        return intent;
    }

    /**
     * 会议链接中的会议id（如 /mobilenew/detail/12.html、?id=12），没有时返回 0
     */
    public static long parseMeetingId(String url) {
        if (url != null) {
            // Patterns are tried in array order and the first find wins: for
            // "/detail/12.html?id=5" the .html pattern gives 12, not 5.
            for (Pattern pattern : meetingIdPatterns) {
                Matcher m = pattern.matcher(url);
                if (m.find()) {
                    try {
                        return Long.parseLong(m.group(1));
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }
}
