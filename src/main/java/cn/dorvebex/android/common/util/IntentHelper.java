/*
 * Static entry points that turn a link, a certify request or a search result into an Intent. The
 * many alias methods all collapse into a few paths: openUrl with a source, openUrl without one,
 * the six-argument createIntent, openCertify, or addUrlParam. Only openItem and
 * openCustomerService start an activity themselves; they check for a null Intent first. Every
 * other method returns the Intent for the caller to start.
 */
package cn.dorvebex.android.common.util;

import android.content.Context;
import android.content.Intent;

import cn.dorvebex.android.model.UserInfo;

import com.quick.core.util.jsbridge.IntentUtil;

/**
 * Other names callers use for opening links: each delegates to UrlIntentResolver, or to
 * IntentUtil for adding the app's parameters to a link. from is the source sent with certify
 * pages.
 */
public class IntentHelper {

    /**
     * The main link path; every three-argument url alias below ends here.
     */
    public static Intent openUrl(Context context, String url, String from) {
        return UrlIntentResolver.openUrl(context, url, from);
    }

    public static Intent openUrl(Context context, String url) {
        // An empty string is passed as the source.
        return UrlIntentResolver.openUrl(context, url, "");
    }

    /**
     * The full form: openType, webType and miniProgram are passed through unchanged to the
     * resolver. The six-argument createWebIntent and createLinkIntent resolve the same way.
     */
    public static Intent createIntent(Context context, String openType, String webType, String url, String miniProgram, String from) {
        return UrlIntentResolver.resolveUrlIntent(context, openType, webType, url, miniProgram, from);
    }

    public static Intent createWebIntent(Context context, String openType, String webType, String url, String miniProgram, String from) {
        return createIntent(context, openType, webType, url, miniProgram, from);
    }

    public static Intent createLinkIntent(Context context, String openType, String webType, String url, String miniProgram, String from) {
        return createIntent(context, openType, webType, url, miniProgram, from);
    }

    public static Intent openCertify(Context context, UserInfo user, String from) {
        return UrlIntentResolver.buildUserCertifyIntent(context, user, from);
    }

    /**
     * Adapts the account user model: only certify_url is copied into a new UserInfo, so every
     * other UserInfo field reaches the resolver unset. A null user still goes on with an empty
     * UserInfo instead of failing here.
     */
    public static Intent openCertify(Context context, cn.dorvebex.android.account.model.DorvebexUser user, String from) {
        UserInfo info = new UserInfo();
        if (user != null) {
            info.certifyUrl = user.certify_url;
        }
        return openCertify(context, info, from);
    }

    public static Intent createCertifyIntent(Context context, UserInfo user, String from) {
        return openCertify(context, user, from);
    }

    public static Intent buildCertifyIntent(Context context, UserInfo user, String from) {
        return openCertify(context, user, from);
    }

    /**
     * appendParams and buildUrl below make this same call.
     */
    public static String addUrlParam(Context context, String url) {
        return IntentUtil.addUrlParam(context, url);
    }

    public static String appendParams(Context context, String url) {
        return addUrlParam(context, url);
    }

    public static String buildUrl(Context context, String url) {
        return addUrlParam(context, url);
    }

    /**
     * Each alias from here down to openWebPage takes a source and returns openUrl(context, url,
     * from) unchanged.
     */
    public static Intent createWebIntent(Context context, String url, String from) {
        return openUrl(context, url, from);
    }

    public static Intent createIntent(Context context, String url, String from) {
        return openUrl(context, url, from);
    }

    public static Intent createUrlIntent(Context context, String url, String from) {
        return openUrl(context, url, from);
    }

    public static Intent createConsultIntent(Context context, String url, String from) {
        return openUrl(context, url, from);
    }

    public static Intent buildIntent(Context context, String url, String from) {
        return openUrl(context, url, from);
    }

    public static Intent buildIntentFrom(Context context, String url, String from) {
        return openUrl(context, url, from);
    }

    public static Intent buildUrlIntent(Context context, String url, String from) {
        return openUrl(context, url, from);
    }

    public static Intent buildWebIntent(Context context, String url, String from) {
        return openUrl(context, url, from);
    }

    public static Intent fromUrl(Context context, String url, String from) {
        return openUrl(context, url, from);
    }

    public static Intent getUrlIntent(Context context, String url, String from) {
        return openUrl(context, url, from);
    }

    public static Intent getWebIntent(Context context, String url, String from) {
        return openUrl(context, url, from);
    }

    public static Intent getWebIntentWithSource(Context context, String url, String from) {
        return openUrl(context, url, from);
    }

    public static Intent openWebPage(Context context, String url, String from) {
        return openUrl(context, url, from);
    }

    /**
     * The two-argument aliases from here down to openSimpleUrl use openUrl(context, url), so the
     * source is empty.
     */
    public static Intent createIntent(Context context, String url) {
        return openUrl(context, url);
    }

    public static Intent createUrlIntent(Context context, String url) {
        return openUrl(context, url);
    }

    public static Intent buildIntent(Context context, String url) {
        return openUrl(context, url);
    }

    public static Intent buildCaseWebIntent(Context context, String url) {
        return openUrl(context, url);
    }

    public static Intent buildPageIntent(Context context, String url) {
        return openUrl(context, url);
    }

    public static Intent getWebIntent(Context context, String url) {
        return openUrl(context, url);
    }

    public static Intent openSimpleUrl(Context context, String url) {
        return openUrl(context, url);
    }

    /**
     * 打开综合检索结果的一项（按其链接）
     */
    public static void openItem(Context context, cn.dorvebex.android.search.model.SearchAllItem item) {
        // item.url is read directly, so item must not be null; the source is tagged "search_list".
        Intent intent = openUrl(context, item.url, "search_list");
        // Nothing is started when no Intent came back.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 打开客服咨询页
     */
    public static void openCustomerService(Context context) {
        // The page address is built from the context and opened with the source
        // "customer_service"; a null Intent again starts nothing.
        Intent intent = openUrl(context, i3.WebUrls.consultUrl(context), "customer_service");
        if (intent != null) {
            context.startActivity(intent);
        }
    }
}
