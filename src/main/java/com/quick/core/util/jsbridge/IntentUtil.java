/*
 * Turns web links on the portal's domain into Intents for native in-app screens, and adds the
 * signed-in user's token to web page URLs. getIntent4Url filters to http/https URLs that contain
 * the domain text. It then walks one if/else chain of substring tests and exact URL comparisons,
 * and uses regex groups to pull numeric ids into Router extras. It returns null whenever no native
 * screen applies. The cached patterns are compiled once at class load and shared by all calls,
 * while each call creates its own Matchers, so no matcher state carries over between calls.
 * addUrlParam works on its own and reads the token from PrefsHolder.userPrefs.
 */
package com.quick.core.util.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;

import cn.dorvebex.android.common.util.PrefsHolder;

import com.chenenyu.router.Router;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IntentUtil {

    /**
     * These three values go into the "cat" extra of the news_detail route. The first CMS detail
     * pattern that matches in the final branch of getIntent4Url chooses which one is used.
     */
    private static final String CMS_DATA_CAT_NEWS = "news";
    private static final String CMS_DATA_CAT_RESEARCH = "research";
    private static final String CMS_DATA_CAT_CASE = "classical";

    private static final String pattern_user_detail = "^(http|https)://i.healthportal.example/user/(\\d+)(.*?)$";
    private static final String pattern_casebook_detail = "^(http|https)://casebook.healthportal.example/(m/|app/|\\s*)caseset/(\\d+)(.*?)$";
    private static final String pattern_gift_detail = "^(http|https)://gift.healthportal.example/(m|gift)/gift_detail.do\\?giftid=(\\d+)(.*?)$";

    /**
     * Group 2 tells a guideline from a sub-guideline and group 3 holds the id; getIntent4Url turns
     * "guidelinesub" into sub_type 2.
     */
    private static final String pattern_guide = "^(http|https)://guide.healthportal.example/(guideline|guidelinesub)/(\\d+)(.*?)$";
    /**
     * Group 2 is the numeric sub_type and group 3 the id; for example, /guide/2/77 gives sub_type
     * 2 and id 77.
     */
    private static final String pattern_guide_m = "^(http|https)://m.healthportal.example/guide/(\\d+)/(\\d+)(.*?)$";

    /**
     * In both topic patterns, group 2 is the topic id.
     */
    private static final String pattern_group_topic = "^(http|https)://group.healthportal.example/topic/(\\d+)(.*?)$";
    private static final String pattern_group_topic_m = "^(http|https)://m.healthportal.example/group/topic/(\\d+)(.*?)$";

    // 资讯
    private static final String pattern_cms_news = "^(http|https)://news.healthportal.example/[^<>]+/info-news/show-(\\d+)_(\\d+)(.html)$";
    /**
     * On the mobile form, group 2 is the content id. On the desktop forms above and below, .html
     * must end the URL, so a desktop link with a query string does not match. Group 2 there is the
     * first number of show-A_B, so show-12_3.html gives 12.
     */
    private static final String pattern_cms_news_m = "^(http|https)://m.healthportal.example/cms/news/(\\d+)(.*?)$";
    // 研究进展
    private static final String pattern_cms_research = "^(http|https)://news.healthportal.example/[^<>]+/info-progress/show-(\\d+)_(\\d+)(.html)$";
    private static final String pattern_cms_research_m = "^(http|https)://m.healthportal.example/cms/research/(\\d+)(.*?)$";
    // 临床病例
    private static final String pattern_cms_classical = "^(http|https)://case.healthportal.example/[^<>]+/case-article/show-(\\d+)_(\\d+)(.html)$";
    private static final String pattern_cms_classical_m = "^(http|https)://m.healthportal.example/cms/classical/(\\d+)(.*?)$";
    // 实名认证
    private static final String pattern_user_certify = "^(http|https|healthportal)://setting.healthportal.example/user/certify";
    private static final String pattern_user_certify_m = "^(http|https|healthportal)://m.healthportal.example/certify";
    /**
     * 药品页
     */
    private static final String pattern_drugs_detail = "^(http|https)://drugs.healthportal.example/mobile/drug_info.do\\?detailId=(.+?)(&|$)";
    // 医生的OneMr个人主页
    private static final String pattern_mr_account = "^(http|https)://mr.healthportal.example/mobile/onemr/(\\d+)(.*?)$";
    /**
     * In both OneMR patterns, group 2 is the account's user id.
     */
    private static final String pattern_mr_account_m = "^(http|https)://mr.healthportal.example/list/(\\d+)(.*?)$";

    /**
     * Pattern objects are immutable and can be shared across threads; mutable matching state lives
     * only in the Matchers made per call.
     */
    private static Pattern p_cms_news = Pattern.compile(pattern_cms_news);
    private static Pattern p_cms_news_m = Pattern.compile(pattern_cms_news_m);
    private static Pattern p_cms_research = Pattern.compile(pattern_cms_research);
    private static Pattern p_cms_research_m = Pattern.compile(pattern_cms_research_m);
    private static Pattern p_cms_classical = Pattern.compile(pattern_cms_classical);
    private static Pattern p_cms_classical_m = Pattern.compile(pattern_cms_classical_m);
    private static Pattern p_group_topic = Pattern.compile(pattern_group_topic);
    private static Pattern p_group_topic_m = Pattern.compile(pattern_group_topic_m);
    private static Pattern p_user_certify = Pattern.compile(pattern_user_certify);
    private static Pattern p_user_certify_m = Pattern.compile(pattern_user_certify_m);
    private static Pattern p_drugs_detail = Pattern.compile(pattern_drugs_detail);
    private static Pattern p_mr_account = Pattern.compile(pattern_mr_account);
    private static Pattern p_mr_account_m = Pattern.compile(pattern_mr_account_m);


    /**
     * Added to the news_detail bundle so that the detail screen can tell the page was opened from
     * a web view link.
     */
    private static final String STAT_PARAM_DETAIL_FROM = "from";
    private static final String STAT_PAGE_FROM_WEBVIEW_QUICK = "webview_quick";


    /**
     * 给网页地址加上登录用户的 token（已有 token 或未登录时不变）
     */
    public static String addUrlParam(Context context, String url) {
        // A null userPrefs gives an empty token, and the URL is then returned unchanged.
        String token = PrefsHolder.userPrefs == null ? "" : PrefsHolder.userPrefs.getString("user_token", "");
        // The URL is returned as-is when a token parameter already appears after "?" or "&", so a
        // second call does not add a duplicate token.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token) || url.contains("?token=") || url.contains("&token=")) {
            return url;
        }
        // For example, with token abc, ".../page" becomes ".../page?token=abc" and ".../page?a=1"
        // becomes ".../page?a=1&token=abc". The token is appended exactly as stored.
        return url + (url.contains("?") ? "&" : "?") + "token=" + token;
    }

    /**
     * Returns an Intent for the native screen matching url, or null. certifySource4statis is read
     * only by the certify branch, where it is passed on as the certify_from_spread extra.
     */
    public static Intent getIntent4Url(Context context, String url, String certifySource4statis) {
        if(!URLUtil.isNetworkUrl(url)) {
            return null;
        }

        // This is a plain substring test, so the domain text may appear anywhere in the URL; the
        // branches below do the finer matching.
        if(url.contains(".healthportal.example")) {

            // The branches are tried in order and the first substring hit owns the URL. If that
            // branch builds no intent, the method returns null without trying any later branch. A
            // URL claimed by an earlier branch never reaches the exact-match branches
            // further down.
            if(url.contains("gift.healthportal.example") && url.contains("gift_detail.do")) {
                Pattern guidePattern = Pattern.compile(pattern_gift_detail);
                Matcher p_gift = guidePattern.matcher(url);
                if(p_gift.find()) {
                    // The id group is a plain digit run, and this branch has no try/catch. A run
                    // too long for a long throws NumberFormatException out of this method, unlike
                    // the topic, OneMR and CMS branches, which catch it.
                    long giftid = Long.parseLong(p_gift.group(3));
                    // A gift id of 0 builds no intent, and the method ends with null.
                    if(giftid>0) {
                        Intent gift_intent = Router.build("gift").with("giftid", giftid).getIntent(context);
                        return gift_intent;
                    }
                }

            } else if(url.contains("i.healthportal.example")) {
                Pattern userPatten = Pattern.compile(pattern_user_detail);
                Matcher p_user = userPatten.matcher(url);
                if(p_user.find()) {
                    long userid = Long.parseLong(p_user.group(2));
                    if(userid>0) {
                        // The user id is passed as a String, whereas the gift and topic ids are
                        // passed as longs.
                        Intent user_intent = Router.build("user").with("userid", String.valueOf(userid)).getIntent(context);
                        return user_intent;
                    }
                }

            } else if(url.contains("guide.healthportal.example") || url.contains("m.healthportal.example/guide/")) {

                Pattern guidePattern = Pattern.compile(pattern_guide);
                Pattern guidePattern_m = Pattern.compile(pattern_guide_m);

                Matcher p_guide = guidePattern.matcher(url);
                Matcher p_guide_m = guidePattern_m.matcher(url);

                // 1：指南，2：子指南
                int sub_type = 1;
                long guide_id = 0;
                long guide_sub_id = 0;
                // The mobile form is tried first, and the desktop matcher is run only if that
                // fails. If neither matches, both ids stay 0.
                if(p_guide_m.find()) {
                    // 手机页：/guide/{sub_type}/{id}
                    sub_type = Integer.parseInt(p_guide_m.group(2));
                    guide_id = Long.parseLong(p_guide_m.group(3));

                } else if(p_guide.find()) {
                    // 网页：/guideline/{id} 或 /guidelinesub/{id}
                    sub_type = "guidelinesub".equals( p_guide.group(2) ) ? 2 : 1;
                    guide_id = Long.parseLong(p_guide.group(3));
                }

                // Any sub_type other than 1 moves the id into guide_sub_id. For example,
                // /guideline/5 gives (1, 5, 0), /guidelinesub/9 gives (2, 0, 9), and mobile
                // /guide/3/7 gives (3, 0, 7) as sub_type, guideline_id and guideline_sub_id.
                if(sub_type != 1) {
                    guide_sub_id = guide_id;
                    guide_id = 0;
                }

                // This is reached with both ids 0 when the substring test passed but neither
                // pattern matched, and the result is then null.
                if(guide_id>0 || guide_sub_id>0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("sub_type", sub_type);
                    bundle.putLong("guideline_id", guide_id);
                    bundle.putLong("guideline_sub_id", guide_sub_id);
                    Intent intent = Router.build("guide_detail").with(bundle).getIntent(context);
                    return intent;
                }

            } else if(url.contains("group.healthportal.example/topic/") || url.contains("m.healthportal.example/group/topic/")) {
                Matcher p_group_topic_match = p_group_topic.matcher(url);
                Matcher p_group_topic_m_match = p_group_topic_m.matcher(url);

                long topic_id = 0;
                // An id that overflows a long is caught and left at 0, so the URL ends in null.
                if(p_group_topic_m_match.find()) {
                    try {
                        topic_id = Long.parseLong(p_group_topic_m_match.group(2));
                    }catch(Exception e) {

                    }
                }else if(p_group_topic_match.find()) {
                    try {
                        topic_id = Long.parseLong(p_group_topic_match.group(2));
                    }catch(Exception e) {

                    }
                }

                if (topic_id > 0) {
                    Intent intent = Router.build("group_topic").with("topic_id", topic_id).getIntent(context);
                    return intent;
                }
                //下面是跳转原生页面的链接.start

            } else if (url.equals("http://mr.healthportal.example/mobile/") || url.equals("https://mr.healthportal.example/mobile/")
                    || url.equals("http://mr.healthportal.example/mobile") || url.equals("https://mr.healthportal.example/mobile")
                    || url.equals("http://mr.healthportal.example/") || url.equals("https://mr.healthportal.example/")
                    || url.equals("http://mr.healthportal.example") || url.equals("https://mr.healthportal.example")){
                return Router.build("feed_list").getIntent(context);

            } else if(url.contains("mr.healthportal.example/list/") || url.contains("mr.healthportal.example/mobile/onemr/")) {
                // OneMR个人主页
                Matcher mrAccountMatch = p_mr_account.matcher(url);
                Matcher mrAccountMatch_m = p_mr_account_m.matcher(url);
                long userid = 0;
                if(mrAccountMatch_m.find()) {
                    try {
                        userid = Long.parseLong(mrAccountMatch_m.group(2));
                    }catch(Exception e) {

                    }
                }else if(mrAccountMatch.find()) {
                    try {
                        userid = Long.parseLong(mrAccountMatch.group(2));
                    }catch(Exception e) {

                    }
                }

                if (userid > 0) {
                    Intent intent = Router.build("mr_account_home")
                            .with("mr_userid", userid)
                            .getIntent(context);
                    return intent;
                }

            } else if (url.equals("http://task.healthportal.example/wx_task/") || url.equals("https://task.healthportal.example/wx_task/")
                    || url.equals("http://task.healthportal.example/wx_task") || url.equals("https://task.healthportal.example/wx_task")) {
                return  Router.build("gold_coin_task").getIntent(context);

            } else if(url.equals("http://meetings.healthportal.example/mobile/index.html") || url.equals("https://meetings.healthportal.example/mobile/index.html")){
                return Router.build("meeting_home").getIntent(context);

            } else if(url.equals("http://m.healthportal.example/cms/researchlist/99/") || url.equals("https://m.healthportal.example/cms/researchlist/99/")
                    || url.equals("http://m.healthportal.example/cms/researchlist/99") || url.equals("https://m.healthportal.example/cms/researchlist/99")
                    || url.equals("http://news.healthportal.example/all/info-progress/list.html?ver=branch/") || url.equals("https://news.healthportal.example/all/info-progress/list.html?ver=branch/")
                    || url.equals("http://news.healthportal.example/all/info-progress/list.html?ver=branch") || url.equals("https://news.healthportal.example/all/info-progress/list.html?ver=branch")){
                return Router.build("research_home").getIntent(context);

            } else if(url.equals("http://m.healthportal.example/cms/classicallist/99/") || url.equals("https://m.healthportal.example/cms/classicallist/99/")
                    || url.equals("http://m.healthportal.example/cms/classicallist/99") || url.equals("https://m.healthportal.example/cms/classicallist/99")
                    || url.equals("http://case.healthportal.example/all/case-case/index.html?ver=branch/") || url.equals("https://case.healthportal.example/all/case-case/index.html?ver=branch/")
                    || url.equals("http://case.healthportal.example/all/case-case/index.html?ver=branch") || url.equals("https://case.healthportal.example/all/case-case/index.html?ver=branch")){
                return Router.build("case_home").getIntent(context);

            } else if(url.equals("http://m.healthportal.example/group/newtopic/") || url.equals("https://m.healthportal.example/group/newtopic/")
                    || url.equals("http://m.healthportal.example/group/newtopic") || url.equals("https://m.healthportal.example/group/newtopic")
                    || url.equals("http://group.healthportal.example/") || url.equals("https://group.healthportal.example/")
                    || url.equals("http://group.healthportal.example") || url.equals("https://group.healthportal.example")){
                return Router.build("group_home").getIntent(context);

            } else if(url.equals("http://m.healthportal.example/cms/newslist/99/") || url.equals("https://m.healthportal.example/cms/newslist/99/")
                    || url.equals("http://m.healthportal.example/cms/newslist/99") || url.equals("https://m.healthportal.example/cms/newslist/99")
                    || url.equals("http://news.healthportal.example/all/info-news/list.html?ver=branch/") || url.equals("https://news.healthportal.example/all/info-news/list.html?ver=branch/")
                    || url.equals("http://news.healthportal.example/all/info-news/list.html?ver=branch") || url.equals("https://news.healthportal.example/all/info-news/list.html?ver=branch")){
                return Router.build("news_list").getIntent(context);

            } else if(url.equals("http://gift.healthportal.example/m/index.do") || url.equals("https://gift.healthportal.example/m/index.do")
                    || url.equals("http://gift.healthportal.example/gift/") || url.equals("https://gift.healthportal.example/gift/")
                    || url.equals("http://gift.healthportal.example/gift") || url.equals("https://gift.healthportal.example/gift")){
                return Router.build("gift_home").getIntent(context);

            } else {
                // 资讯
                Matcher p_cms_news_match = p_cms_news.matcher(url);
                Matcher p_cms_news_m_match = p_cms_news_m.matcher(url);
                Matcher p_cms_research_match = p_cms_research.matcher(url);
                Matcher p_cms_research_m_match = p_cms_research_m.matcher(url);
                Matcher p_cms_classical_match = p_cms_classical.matcher(url);
                Matcher p_cms_classical_m_match = p_cms_classical_m.matcher(url);
                Matcher p_user_certify_match = p_user_certify.matcher(url);
                Matcher p_user_certify_m_match = p_user_certify_m.matcher(url);
                Matcher p_drugs_detail_match = p_drugs_detail.matcher(url);


                long news_id = 0;
                String cat = null;
                if(p_cms_news_m_match.find()) {
                    try {
                        news_id = Long.parseLong(p_cms_news_m_match.group(2));
                    }catch(Exception e) {

                    }
                    cat = CMS_DATA_CAT_NEWS;

                }else if(p_cms_news_match.find()) {
                    try {
                        news_id = Long.parseLong(p_cms_news_match.group(2));
                    }catch(Exception e) {

                    }
                    cat = CMS_DATA_CAT_NEWS;

                } else if(p_cms_research_m_match.find()) {
                    try {
                        news_id = Long.parseLong(p_cms_research_m_match.group(2));
                    }catch(Exception e) {

                    }
                    cat = CMS_DATA_CAT_RESEARCH;

                } else if(p_cms_research_match.find()) {
                    try {
                        news_id = Long.parseLong(p_cms_research_match.group(2));
                    }catch(Exception e) {

                    }
                    cat = CMS_DATA_CAT_RESEARCH;

                } else if(p_cms_classical_m_match.find()) {
                    try {
                        news_id = Long.parseLong(p_cms_classical_m_match.group(2));
                    }catch(Exception e) {

                    }
                    cat = CMS_DATA_CAT_CASE;

                } else if(p_cms_classical_match.find()) {
                    try {
                        news_id = Long.parseLong(p_cms_classical_match.group(2));
                    }catch(Exception e) {

                    }
                    cat = CMS_DATA_CAT_CASE;

                }

                // cat is set but news_id is still 0 only when the id overflowed. In that case the
                // certify and drug checks are skipped, and the method returns null.
                if (cat!=null) {
                    if (news_id > 0) {

                        Bundle bundle = new Bundle();
                        bundle.putLong("content_id", news_id);
                        bundle.putString("cat", cat);
                        bundle.putString(STAT_PARAM_DETAIL_FROM, STAT_PAGE_FROM_WEBVIEW_QUICK);

                        Intent intent = Router.build("news_detail").with(bundle).getIntent(context);
                        return intent;
                    }

                } else if (p_user_certify_m_match.find() || p_user_certify_match.find()
                        || url.contains("setting.healthportal.example%2Fuser%2Fcertify")  // 支持urlencode
                        || url.contains("m.healthportal.example%2Fcertify")) {
                    Bundle bundle = new Bundle();
                    // The statistics source is put into the bundle unchanged, including null.
                    bundle.putString("certify_from_spread", certifySource4statis);
                    Intent intent = Router.build("user_certify").with(bundle).getIntent(context);
                    return intent;

                }else if(p_drugs_detail_match.find()) {
                    // Group 2 is lazy and stops at the first '&', so detailId=ab12&x=1 gives
                    // "ab12". With no '&' after the id, the rest of the URL is taken, and the id is
                    // passed on unvalidated.
                    String detailId = p_drugs_detail_match.group(2);
                    Bundle bundle = new Bundle();
                    bundle.putString("detailId",detailId);
                    Intent intent = Router.build("drugs_detail").with(bundle).getIntent(context);
                    return intent;
                }
            }
        }
        // This is reached for URLs without the domain text, and for branches that matched but had
        // no usable id.
        return null;
    }
}
